package app.content.viewmodel

import androidx.lifecycle.ViewModel
import kgourl.KgoUrl
import kotlinx.coroutines.CoroutineScope

/**
 * A web page in a pipeline's stack: the web view's view model and the browser bar's, which is
 * shown when the link asks for the app's own browser (`_kgourl_nativebrowser=internal`).
 */
class WebContentViewModel(
    @JvmField val webViewViewModel: WebViewViewModel,
    @JvmField val browserControlViewModel: InternalBrowserControlViewModel,
    @JvmField val kgoUrl: KgoUrl,
) : ViewModel() {

    @JvmField
    val useNativeBrowser: Boolean = kgoUrl.getParam("_kgourl_nativebrowser") == "internal"

    /** The scope of the page's content: its request's, ended when the pipelines change (ContentRequestViewModelLookup). */
    var viewModelScope: CoroutineScope? = null

    /** The view model the page's scripts run in. */
    val host: WebViewViewModel
        get() = webViewViewModel
}
