package nativecontent

import androidx.lifecycle.ViewModel

/** Content the app draws itself: the view model to show and what the toolbar says. */
class NativeContent(
    @JvmField val viewModel: ViewModel,
    @JvmField val toolbar: Toolbar,
) {
    class Toolbar(@JvmField val title: String?)
}
