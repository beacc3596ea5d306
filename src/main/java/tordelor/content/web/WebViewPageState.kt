package tordelor.content.web

import android.webkit.WebView

/** The page of [webView]; the history answers are read when asked, not when this is made. */
class WebViewPageState(private val webView: WebView) : WebPageState {
    override fun goBack() = webView.goBack()

    override fun goForward() = webView.goForward()

    override fun reload() = webView.reload()

    override fun canGoBack(): Boolean = webView.canGoBack()

    override fun canGoForward(): Boolean = webView.canGoForward()

    override fun title(): String? = webView.title
}
