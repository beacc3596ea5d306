package tordelor.content.web

import app.content.viewmodel.Loading

/**
 * The page a web view shows: its address, its title ([title]), whether it is still loading, and
 * the page's history ([history]).
 */
data class WebViewState(
    @JvmField val url: String?,
    @JvmField val title: String?,
    @JvmField val loading: Loading?,
    @JvmField val history: WebPageState,
)
