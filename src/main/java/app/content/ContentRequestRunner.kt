package app.content

import android.view.View
import android.view.ViewGroup

import com.pyxismobile.iUSF2.ui.activity.R

import app.pipeline.ContentPipeline
import app.resources.ResourceProvider
import content.ContentSource
import content.WebContentSource
import app.messages.TransientMessageHelper
import app.content.viewmodel.ScreenDependencies
import app.content.viewmodel.ViewModelListHolder
import tordelor.network.HttpRequestParams
import tordelor.network.HttpRequestRunner
import okhttp3.Response
import kgourl.ApiConfig
import app.errors.ContentRequestErrorHandler
import nativecontent.NativeContent
import network.contentType
import network.isRedirect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * Loads the content behind a ContentSource, preferring a native view model and falling back to
 * fetching it as web content.
 */
class ContentRequestRunner(
    coroutineScope: CoroutineScope,
    private val resourceProvider: ResourceProvider,
    private val httpRequestRunner: HttpRequestRunner,
    private val transientMessageHelper: TransientMessageHelper,
    val webContentViewModelCreator: ScreenDependencies,
    val contentRequestErrorHandler: ContentRequestErrorHandler,
    private val onUnsupportedContent: (Tab) -> Unit,
    private val nativeContentViewModelFactory: suspend (ContentSource) -> NativeContent?,
) {
    /**
     * Every block launched here runs on the main dispatcher, so onContinue and the 601 handler may
     * touch view state.
     */
    private val scope = coroutineScope + Dispatchers.Main

    /** Its messages, which the pages it sets up tell theirs with too (WebRequestSetup). */
    internal val messages: TransientMessageHelper
        get() = transientMessageHelper

    /** This runner, telling its loads' messages on [window] (the modal's, whose pages are not the tabs' behind it). */
    fun messagesOn(window: () -> View?) = ContentRequestRunner(scope, resourceProvider, httpRequestRunner, transientMessageHelper.on(window),
        webContentViewModelCreator, contentRequestErrorHandler, onUnsupportedContent, nativeContentViewModelFactory)

    /** Executes the actual HTTP request, showing a loading message. */
    private suspend fun executeRequest(
        request: Tab,
        shouldShowLoadingMessage: Boolean,
    ): Response {
        var requestParams = request.requestParams

        // Requests for a pipeline that is not active are marked as background loads. orEmpty()
        // lets a tab without headers take the header, and an existing value under that name is
        // replaced.
        if (!shouldShowLoadingMessage) {
            requestParams = requestParams.copy(
                headers = requestParams.headers.orEmpty() +
                        ("X-Tordelor-Background-Load" to "1"),
            )
            // A tab not shown loads in the background: its "Updating…" would cover the tab shown.
            return httpRequestRunner.execute(requestParams)
        }

        val message = transientMessageHelper.show(
            TransientMessageHelper.TransientMessage(
                message = resourceProvider.getString(R.string.common_updating),
                isIndeterminate = true,
                isPersistent = true,
            )
        )

        // The finally block dismisses the message even when the request throws or the coroutine is
        // cancelled.
        try {
            return httpRequestRunner.execute(requestParams)
        } finally {
            message.dismiss()
        }
    }

    /**
     * Handles content that can be displayed using native Android UI components.
     */
    suspend fun handleNativeContent(
        content: NativeContent,
        viewModel: ViewModelListHolder,
        updateToolbar: suspend (title: String?) -> Unit,
        contentSource: ContentSource,
        pipeline: ContentPipeline,
    ) {
        viewModel.children.value = content.viewModel
        pipeline.contentStack.nativeShown = content.viewModel to contentSource.request
        // Its tab chosen again after another names the toolbar after the tab; the page then names it again (ActionBarState.renderInto).
        pipeline.contentStack.nameNativeShown = { updateToolbar(content.toolbar.title) }

        val parsedResponse = contentSource.toRequest()
        pipeline.requests.emit(parsedResponse)

        updateToolbar(content.toolbar.title)
    }

    /**
     * Checks the response of a web request. Returns true if the response was dealt with here,
     * false if its content is not shown.
     */
    private suspend fun handleResponse(
        onContinue: () -> Unit,
        tab: Tab,
        pipeline: ContentPipeline,
        response: Response,
    ): Boolean {
        // With no content type, the type check is skipped. Otherwise the type must be in
        // displayableTypes or start with a displayable prefix. For example, "application/pdf" is
        // handed off and "application/x-foo" is shown. "text/calendar" and "text/csv" match
        // "text/" and are therefore listed on their own.
        val mimeType = response.contentType()
        if (mimeType != null) {
            val displayableTypes = setOf("application/xml", "application/javascript", "application/json")
            val displayablePrefixes = setOf("text/", "image/", "font/", "application/x-")
            val handedOffTypes = setOf("text/csv")
            if (mimeType == "text/calendar" ||
                mimeType in handedOffTypes ||
                (mimeType !in displayableTypes && displayablePrefixes.none { mimeType.startsWith(it) })
            ) {
                // Hand off content types that the WebView cannot display.
                // The file is not shown, so the page that linked to it stays on top (Back, a refresh).
                pipeline.contentStack.dropHandedOff(tab)
                onUnsupportedContent(tab)
                return false
            }
        }

        // 600, 601 and 603 lie outside the HTTP range and are handled before the status classes
        // below.
        when (response.code) {
            // Nothing happens if the Location header is missing or ApiConfig cannot resolve it,
            // but the function still returns true.
            600 -> {
                // Open the address given by the Location header.
                response.header("Location")?.let { location ->
                    ApiConfig.resolve(location)?.let { apiSettings ->
                        Tab(apiSettings, HttpRequestParams(location))
                    }
                }?.let {
                    pipeline.navigator.navigate(it)
                }
            }

            601 -> {
                // The error handler is launched and not awaited, so true is returned before it
                // runs.
                scope.launch { with(ResponseErrorHandlingCoroutine(this@ContentRequestRunner)) { invoke() } }
                return true
            }

            603 -> {
                handleRedirect(onContinue, tab, pipeline, response)
                return true
            }
            else -> {
                // isSuccessful covers 200..299. Any other code, such as 1xx or 3xx, returns false
                // and shows nothing.
                if (response.isSuccessful ||
                    response.code in 400..499 ||
                    response.code in 500..599
                ) {
                    // Successful and error responses are both shown in the WebView.
                    handleRedirect(onContinue, tab, pipeline, response)
                    return true
                }

                return false
            }
        }
        return true
    }

    /**
     * Fetches web content and, if it is to be shown, sets up a web content view model for it.
     */
    suspend fun handleWebRequest(
        contentSource: WebContentSource,
        viewModel: ViewModelListHolder,
        pipeline: ContentPipeline,
        isActivePipeline: (ContentPipeline) -> Boolean,
        getContainer: () -> ViewGroup?,
        updateToolbar: suspend (title: String?) -> Unit,
    ): Boolean {
        val tab = contentSource.tab

        // Fetch the content pointed to by the tab.
        val shouldShowLoadingMessage = isActivePipeline(pipeline)
        val response = executeRequest(tab, shouldShowLoadingMessage)

        // Sets up the web content once the response has been accepted.
        val onContinue: () -> Unit = {
            scope.launch {
                WebRequestSetup(viewModel, this@ContentRequestRunner, response, contentSource, pipeline, tab, isActivePipeline, updateToolbar, getContainer).invoke()
            }
        }

        // A redirect whose page could not be reached (601) shows nothing, as a request that fails at once: the page shown stays.
        if (response.code == 601) pipeline.contentStack.keepShownPage(tab, viewModel.children.value)
        return handleResponse(onContinue, tab, pipeline, response)
    }

    /** Shows the content natively if possible, otherwise as web content. */
    suspend fun runContentRequest(
        contentSource: ContentSource,
        viewModel: ViewModelListHolder,
        pipeline: ContentPipeline,
        isActivePipeline: (ContentPipeline) -> Boolean,
        getContainer: () -> ViewGroup?,
        updateToolbar: suspend (title: String?) -> Unit,
    ): Boolean = nativeContentViewModelFactory(contentSource)?.let {
        // Native content always wins. A source that is neither native nor a WebContentSource
        // yields false.
        // Only the shown tab's content names the toolbar.
        handleNativeContent(it, viewModel, { title -> if (isActivePipeline(pipeline)) updateToolbar(title) }, contentSource, pipeline)
        return true
    } ?: when (contentSource) {
        is WebContentSource -> handleWebRequest(
            contentSource,
            viewModel,
            pipeline,
            isActivePipeline,
            getContainer,
            updateToolbar,
        )
        else -> false
    }

    /**
     * Publishes the tab, pointed at the final address if the request was redirected,
     * then continues with [onContinue].
     */
    private suspend fun handleRedirect(
        onContinue: () -> Unit,
        tab: Tab,
        pipeline: ContentPipeline,
        response: Response,
    ) {
        // For a redirect, the tab takes the final request URL, which ApiConfig must be able to
        // resolve, because a null result throws here.
        val redirectedTab = if (!response.isRedirect()) {
            tab
        } else {
            val request = response.request
            val apiSettings = ApiConfig.resolve(request.url.toString())!!
            tab.copy(apiSettings, HttpRequestParams(request.url.toString()))
        }
        // The tab is emitted before onContinue, so the pipeline sees the final address before the
        // web content is set up.
        pipeline.requests.emit(redirectedTab)
        if (redirectedTab !== tab) pipeline.redirectedTop = tab to redirectedTab.kgoUrl
        // Nor redirected, a page asked at an address OkHttp writes otherwise (an apostrophe or a letter beyond ASCII it
        // escapes) shows at OkHttp's form, the web view's base, which its anchors and reloads name.
        else if (response.request.url.toString() != tab.kgoUrl.url) {
            ApiConfig.resolve(response.request.url.toString())?.let { pipeline.redirectedTop = tab to it }
        }
        // The same page now shown where it was asked (a site root that redirected only signed-out users) is no longer
        // taken as redirected (ContentPipeline.shownAt).
        else if (pipeline.redirectedTop?.first == tab) pipeline.redirectedTop = null

        onContinue()
    }
}
