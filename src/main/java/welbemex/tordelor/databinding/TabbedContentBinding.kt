package welbemex.tordelor.databinding

/** The tabbed content layout's binding: one class, databinding.TabbedContentBinding. */
typealias TabbedContentBinding = databinding.TabbedContentBinding
