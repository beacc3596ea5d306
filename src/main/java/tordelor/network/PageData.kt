package tordelor.network

/**
 * A page as the WebView loads it: [baseUrl] is the address the content came from, [url] the
 * address that was asked for, [data] the text (or an <img> wrapping an image), then its MIME type
 * and encoding.
 */
data class PageData(
    @JvmField val baseUrl: String?,
    @JvmField val url: String,
    @JvmField val data: String,
    @JvmField val mimeType: String,
    @JvmField val encoding: String,
)
