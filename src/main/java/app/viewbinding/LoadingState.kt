package app.viewbinding

/**
 * A web view's scroll offset; scrolling of the page is switched on only while it is 0, so
 * pull-to-refresh works at the top alone.
 */
data class LoadingState(@JvmField val pendingCount: Int)
