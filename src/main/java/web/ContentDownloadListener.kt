package web

import android.webkit.DownloadListener
import app.content.ContentRequest
import app.content.Tab
import kgourl.ApiConfig
import tordelor.network.HttpRequestParams

/**
 * Hands a web view's downloads to the pipelines' owner as content requests: the response's type
 * then decides, so a file is downloaded and a page shown.
 */
class ContentDownloadListener(private val owner: (ContentRequest) -> Unit) : DownloadListener {
    override fun onDownloadStart(
        url: String,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long,
    ) {
        ApiConfig.create(url)?.let { owner(Tab(it, HttpRequestParams(url))) }
    }
}
