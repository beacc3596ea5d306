package tordelor.network

/**
 * A background refresh found that the page at [url] changed on the server, and the page asks to
 * be reloaded rather than replaced in place.
 */
data class PageFinished(@JvmField val url: String?)
