package tordelor.webview

import android.webkit.DownloadListener

/** A web view's downloads: only the URL is passed on; the server tells the rest again. */
class DownloadRequestListener(private val requestDownload: (String) -> Unit) : DownloadListener {
    override fun onDownloadStart(
        url: String,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long,
    ) {
        requestDownload(url)
    }
}
