package app.databinding

/** The screen's layout binding: one class, databinding.ContentBinding. */
typealias ScreenBinding = databinding.ContentBinding

typealias TabbedContentViewModelBinding = databinding.TabbedContentBinding

typealias ContentViewModelBinding = welbemex.tordelor.databinding.ContentViewModelBinding
