package tordelor.content.web

import app.site.SiteState

/**
 * A fetched page, ready for WebView.loadDataWithBaseURL. [id] is the page id background refreshes
 * are matched by (the URL when the server names none); [url] is the address asked for and
 * [baseUrl] the address the content came from, which relative links resolve against.
 */
data class WebPageContent(
    @JvmField val id: String,
    @JvmField val url: String,
    @JvmField val baseUrl: String?,
    @JvmField val data: String?,
    @JvmField val mimeType: String?,
    @JvmField val encoding: String?,
    @JvmField val siteState: SiteState?,
)
