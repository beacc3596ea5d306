package web

import android.webkit.WebViewClient
import androidx.lifecycle.LiveData
import tordelor.content.web.WebViewState

/** A web view client that reports the state of the page it loads. */
abstract class ContentWebViewClient : WebViewClient() {
    abstract val pageState: LiveData<WebViewState>
}
