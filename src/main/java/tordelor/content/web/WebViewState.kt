package tordelor.content.web

import app.content.viewmodel.Loading

/**
 * The page a web view shows: its address, its title ([data]), whether it is still loading, and
 * the page's history ([theme]).
 */
data class WebViewState(
    @JvmField val url: String?,
    @JvmField val data: String?,
    @JvmField val loading: Loading?,
    @JvmField val theme: WebPageState,
)
