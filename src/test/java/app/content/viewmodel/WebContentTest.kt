/*
 * Binds a WebViewViewModel built from a fetched HTML page to an inflated web view layout through
 * WebViewScreenBinder, then checks two paths to the page's script. In the first, bridge() attaches
 * a CallbackHandler, which registers the "interception" JavaScript interface. A call to an unknown
 * native API is then answered by evaluating app.nativeAPICallback with a 404 error. In the second,
 * WebViewEvaluateJavaScriptCoroutine waits for the page state to report a loaded page before it
 * evaluates its script, and a second binding of the same view model evaluates nothing. Each step
 * is followed by idle() so main-looper work has run.
 */
package app.content.viewmodel

import activity.ActivityLifecycleMonitor
import android.app.Application
import android.os.Looper
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.callback.CallbackHandler
import app.databinding.WebViewViewModelBinding
import app.interception.InterceptionBridge
import app.messages.TransientMessageHelper
import app.resources.ResourceProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.site.SiteState
import bridge.Callback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tordelor.content.web.WebPageContent
import tordelor.content.web.WebViewPageState
import tordelor.content.web.WebViewState
import web.ContentWebViewClient

/**
 * A fetched page shown through the web view's binder: what the WebView is asked to load, and the
 * page's native calls answered through app.nativeAPICallback.
 */
// Only the binder and its view model are under test, not the app's start-up.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebContentTest {
    /**
     * Serves as the page's address in all three URL fields of the content.
     */
    private val url = "https://campus.example.edu/news/"
    private lateinit var scope: CoroutineScope
    private lateinit var viewModel: WebViewViewModel
    private lateinit var binding: WebViewViewModelBinding

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        // SupervisorJob keeps one failing coroutine from cancelling the binder's others; the scope
        // is cancelled in tearDown.
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        viewModel = WebViewViewModel(
            scope,
            WebPageContent(url, url, url, "<h1>News</h1>", "text/html", "utf-8", SiteState(true)),
            emptyFlow(),
            emptyFlow(),
            emptyFlow(),
            ResourceProvider(context.resources),
            TransientMessageHelper(ActivityLifecycleMonitor()),
            { },
            { },
            { Callback { } },
        )
        // Inflated with a parent for its layout params but not attached to it.
        binding = WebViewViewModelBinding.inflate(LayoutInflater.from(context), FrameLayout(context), false)
        WebViewScreenBinder().bind(scope, binding, viewModel)
        idle()
    }

    @After
    fun tearDown() {
        scope.cancel()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun bridge(): InterceptionBridge {
        // The handler takes the view model lazily and adds its interface to the bound web view
        // once the looper runs.
        CallbackHandler(scope) { viewModel }.attach()
        idle()
        return shadowOf(binding.webView).getJavascriptInterface("interception") as InterceptionBridge
    }

    @Test
    fun anUnknownNativeCallIsAnsweredWithAnError() {
        // Call id 7 names no known API. The reply carries the same id, the error as JSON and a
        // null result.
        bridge().call(7, "nope", null)
        idle()
        assertEquals(
            "app.nativeAPICallback(7, {\"code\":404,\"message\":\"Unknown native API: nope\"}, null)",
            shadowOf(binding.webView).lastEvaluatedJavascript,
        )
    }

    @Test
    fun aScriptSentToThePageRunsOnce() {
        val page = MutableLiveData<WebViewState>()
        // The test sets this client's page state itself, so the page counts as loaded only when
        // the test says so.
        viewModel.webViewClient.value = object : ContentWebViewClient() { override val pageState: LiveData<WebViewState> = page }
        scope.launch { WebViewEvaluateJavaScriptCoroutine(viewModel, "window.tordelor.triggerPageShow();")(this) }
        idle()
        // It waits for the page: until it has finished loading, the web view shows an empty document.
        assertEquals(null, shadowOf(binding.webView).lastEvaluatedJavascript)
        // The page reports itself loaded with the bound web view, which lets the waiting script
        // run.
        page.value = WebViewState(url, "News", null, WebViewPageState(binding.webView))
        idle()
        assertEquals("window.tordelor.triggerPageShow();", shadowOf(binding.webView).lastEvaluatedJavascript)
        // A web view bound again to the same view model does not run the script a second time.
        val again = WebViewViewModelBinding.inflate(LayoutInflater.from(binding.root.context), FrameLayout(binding.root.context), false)
        WebViewScreenBinder().bind(scope, again, viewModel)
        idle()
        assertEquals(null, shadowOf(again.webView).lastEvaluatedJavascript)
    }
}
