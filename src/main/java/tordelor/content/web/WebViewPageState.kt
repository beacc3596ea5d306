package tordelor.content.web

import android.webkit.WebView

/**
 * The page of [webView]; the history answers are read when asked, not when this is made. The
 * browser bar's actions come from the screens' scope, off the main thread: they are posted to the
 * web view's, the only thread a WebView takes calls on.
 */
class WebViewPageState(private val webView: WebView) : WebPageState {
    override fun goBack() {
        webView.post { webView.goBack() }
    }

    override fun goForward() {
        webView.post { webView.goForward() }
    }

    override fun reload() {
        webView.post { webView.reload() }
    }

    override fun canGoBack(): Boolean = webView.canGoBack()

    override fun canGoForward(): Boolean = webView.canGoForward()

    override fun title(): String? = webView.title
}
