package app.content

import android.view.ViewGroup

import app.pipeline.ContentPipeline
import content.WebContentSource
import app.content.viewmodel.BindingCallback
import app.content.viewmodel.DelegatingSupplier
import app.content.viewmodel.HostEventFilter
import app.content.viewmodel.HostEventRelay
import app.content.viewmodel.InternalBrowserControlCollector
import app.content.viewmodel.InternalBrowserControlFlow
import app.content.viewmodel.NavigationDecisionResolver
import app.content.viewmodel.ScopeCallback
import app.content.viewmodel.ViewModelListHolder
import app.content.viewmodel.WebContentViewModel
import app.content.viewmodel.WebViewEvaluateJavaScriptCoroutine
import app.content.viewmodel.WebViewViewModel
import app.webrequest.WebRequestBridge
import tordelor.content.web.TordelorContentWebChromeClient
import tordelor.content.web.TordelorContentWebViewClient
import okhttp3.Response
import web.ContentDownloadListener
import web.WebContentLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Builds the view model for fetched web content and publishes it. */
class WebRequestSetup(
    private val viewModelList: ViewModelListHolder,
    private val runner: ContentRequestRunner,
    private val response: Response,
    private val webSource: WebContentSource,
    private val pipeline: ContentPipeline,
    private val tab: Tab,
    private val isActivePipeline: (ContentPipeline) -> Boolean,
    private val updateToolbar: suspend (title: String?) -> Unit,
    private val getContainer: () -> ViewGroup?,
) {
    /**
     * Must run on the main thread, since it assigns view model values. Only the loading of the
     * response body is moved to IO.
     */
    suspend operator fun invoke() {
        val webContentLiveData = viewModelList.children
        val creator = runner.webContentViewModelCreator

        // The response body is read on the IO dispatcher so that the main thread is not blocked.
        val webContentData = withContext(
            Dispatchers.IO,
            WebContentLoader(response, runner.contentRequestErrorHandler),
        )
        // A page left (Back, another link) while its body was still coming is not shown over the page asked since.
        val top = pipeline.contentStack.state.value.contentRequest
        if (top != null && top != tab) return

        val viewModelScope = webSource.viewModelScope
        val contentKgoUrl = tab.kgoUrl

        val events = HostEventRelay(HostEventFilter(creator.hostEvents))
        val webViewViewModel = WebViewViewModel(
            viewModelScope,
            webContentData,
            creator.hostEvents,
            creator.pageEvents,
            creator.responseEvents,
            creator.resourceProvider,
            creator.transientMessageHelper,
            BindingCallback(2, creator, pipeline),
            creator.navigationHandler,
            ScopeCallback(2, creator, viewModelScope),
        )
        webViewViewModel.isTabsPage = { (webContentLiveData.value as? WebContentViewModel)?.webViewViewModel === webViewViewModel }
        webViewViewModel.isShown = { isActivePipeline(pipeline) && webViewViewModel.isTabsPage() }
        // Its notices are told where its runner tells its loads' (over the modal for a page of the modal).
        webViewViewModel.messages = runner.messages

        // This collector runs in the creator's scope, while the control flow at 308 runs in the
        // web view model's scope.
        creator.coroutineScope.launch { InternalBrowserControlCollector(events, webViewViewModel, creator)() }

        // Configure the WebView's clients.
        val supplier = DelegatingSupplier(creator, viewModelScope, webViewViewModel, 0)
        val navigationDecisionResolver =
            NavigationDecisionResolver(webViewViewModel, creator, pipeline)
        val pipelineCallback = callbacks.TargetLambda(pipeline, 2)
        val owner = pipeline.owner
        webViewViewModel.webViewClient.value =
            TordelorContentWebViewClient(owner, supplier, navigationDecisionResolver, pipelineCallback)

        webViewViewModel.webChromeClient.value =
            TordelorContentWebChromeClient(
                webViewViewModel.coroutineScope,
                creator.resourceProvider,
                creator.permissionHelper,
                creator.fileChooserHelper,
                BindingCallback(1, creator, getContainer),
            )
        webViewViewModel.downloadListener.value = ContentDownloadListener(owner)
        // A script's navigation or POST is told to the listener the stack's web content handler reads.
        webViewViewModel.webRequestBridge = pipeline.contentRequests.navigationRequestListener?.let { WebRequestBridge(it) }

        webViewViewModel.coroutineScope.launch(
            // Only the page its tab shows names the toolbar: a page left by Back may still finish loading in its own web view.
            block = { InternalBrowserControlFlow(webViewViewModel, { webViewViewModel.isShown() }, pipeline, updateToolbar, events)(this) },
        )

        val contentViewModel = WebContentViewModel(webViewViewModel, events, contentKgoUrl)
        val newWebViewViewModel = contentViewModel.webViewViewModel

        // Carry the saved state over from the previous web content.
        webSource.webContentViewModel?.webViewViewModel?.let {
            newWebViewViewModel.savedState = it.savedState
        }
        // Only a page Back shows again returns to its place: the same link opened anew starts at the page's top.
        if (top == null || top !== pipeline.contentStack.uncovered) newWebViewViewModel.savedState = 0
        webSource.webContentViewModel = contentViewModel
        contentViewModel.viewModelScope = webSource.viewModelScope

        // Trigger the page-show event if this is the active pipeline.
        if (isActivePipeline(pipeline)) {
            newWebViewViewModel.coroutineScope.launch(
                block = WebViewEvaluateJavaScriptCoroutine(
                    newWebViewViewModel,
                    "window.kgoDeferred.add(\n    function () {\n        window.tordelor.triggerPageShow();\n    }\n); ",
                ),
            )
        }

        // Publish the new content view model.
        webContentLiveData.value = contentViewModel
    }
}
