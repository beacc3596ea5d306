package tordelor.content.web

import android.graphics.Bitmap
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.callback.CallbackHandler
import app.content.ContentRequest
import app.content.Tab
import app.content.viewmodel.Loading
import app.navigation.NavigationFailure
import app.navigation.NavigationResult
import dialogs.HttpAuthDialog
import kgourl.ApiConfig
import tordelor.network.HttpRequestParams
import web.ContentWebViewClient
import welbemex.tordelor.activity.ModuleActivity
import welbemex.tordelor.application.TordelorApplication

/**
 * The web view client of a content page. Links the page follows are opened by the app: links
 * leaving the site go to the pipelines' [owner], the others, once [navigationDecisionResolver] has
 * let them, to the page's own pipeline through [pipelineCallback]. The page's native calls are
 * handled by the handler [supplier] makes.
 */
class TordelorContentWebViewClient(
    private val owner: (ContentRequest) -> Unit,
    supplier: () -> Any?,
    private val navigationDecisionResolver: (Tab) -> Any?,
    private val pipelineCallback: (Tab) -> Any?,
) : ContentWebViewClient() {

    private val state = MutableLiveData<WebViewState>()

    override val pageState: LiveData<WebViewState> = state

    init {
        (supplier() as CallbackHandler).attach()
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Frames load their own content.
        if (!request.isForMainFrame) return false
        // A web view keeps the spaces of a link such as tel:+1 555 0100, which a link of the app may not hold.
        val url = request.url.toString().replace(" ", "%20")
        // What the app cannot open (mailto:, about: and the like) is left to the web view.
        val kgoUrl = ApiConfig.create(url) ?: return false
        val tab = Tab(kgoUrl, HttpRequestParams(url))
        if (kgoUrl.isExternal()) {
            // Nor does a page its tab no longer shows send one outside by itself.
            if ((navigationDecisionResolver(tab) as? NavigationResult.Rejected)?.failure == NavigationFailure.Cancelled) return true
            owner(tab)
            return true
        }
        val result = navigationDecisionResolver(tab)
        // An anchor in the page is left to the web view, which scrolls to it.
        if (result is NavigationResult.Rejected && result.failure == NavigationFailure.SamePage) return false
        if (result is NavigationResult.Rejected) return true
        // What the stack's handlers leave to the page (a data: link) the web view loads itself.
        return pipelineCallback(tab) != false
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        state.value = WebViewState(url, view.title, Loading(url), WebViewPageState(view))
    }

    /**
     * The page handed to a new web view (a recreated screen): the last state was the old web
     * view's, so the page loads again until the new one reports it finished.
     */
    fun pageHanded(view: WebView, url: String?) {
        state.value?.let { state.value = it.copy(loading = Loading(url), history = WebViewPageState(view)) }
    }

    override fun onPageFinished(view: WebView, url: String?) {
        state.value = WebViewState(url, view.title, null, WebViewPageState(view))
    }

    // What the page loads itself (its images, frames) may need HTTP authentication: the user is
    // asked over the screen in front, and without one the request is refused.
    override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String?, realm: String?) {
        val activity = TordelorApplication.instance.currentActivity
        if (activity == null || activity.isFinishing) {
            handler.cancel()
            return
        }
        val callback = tordelor.network.HttpAuthHandler.WebViewCallback(handler)
        tordelor.network.HttpAuthHandler.show(activity, host, realm, callback)
        // Over another screen than the page's (the settings screen), a dialog that goes with its screen unanswered
        // (a configuration change) is not asked again by the page, which stays: it is asked over the screen in front.
        if (activity !is ModuleActivity) activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            // OK with a field left empty asks again in another dialog, for the same request: any of them still open counts.
            if (event == Lifecycle.Event.ON_DESTROY && activity.supportFragmentManager.fragments.any { it is HttpAuthDialog && it.httpAuthCallback === callback && it.isAdded }) {
                view.post { onReceivedHttpAuthRequest(view, handler, host, realm) }
            }
        })
    }
}
