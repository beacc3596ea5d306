package app.content.viewmodel

import android.webkit.WebChromeClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import android.webkit.DownloadListener
import app.content.ContentStackManipulation
import app.content.Tab
import app.messages.ProgressDialog
import app.messages.TransientMessageHelper
import app.page.PageState
import app.resources.ResourceProvider
import app.util.Event
import app.webrequest.WebRequestBridge
import bridge.Callback
import kgourl.ApiConfig
import theme.SiteTheme
import tordelor.network.PageFinished
import utils.JavaScript
import app.callback.CallbackResult
import app.interception.InterceptionBridge
import app.pages.CachedPage
import tordelor.content.web.WebPageContent
import web.ContentWebViewClient

/**
 * View model for a site's web view.
 */
class WebViewViewModel(
    scope: CoroutineScope,
    @JvmField val pageContent: WebPageContent,
    siteTheme: Flow<SiteTheme>,
    cachedPageUpdates: Flow<CachedPage>,
    private val updatedContentMessageRequests: Flow<PageFinished>,
    val resourceProvider: ResourceProvider,
    private val transientMessageHelper: TransientMessageHelper,
    private val openContent: (Tab) -> Any?,
    internal val makeDownloadRequest: suspend (bookmark: String) -> Unit,
    private val contentUpdateListener: (WebViewViewModel) -> Callback
): ContentHost(scope) {
    @JvmField val webViewClient = MutableLiveData<ContentWebViewClient>()

    @JvmField val webChromeClient = MutableLiveData<WebChromeClient>()

    @JvmField
    val themeLiveData = siteTheme.asLiveData()

    @JvmField
    val pageStatus = MutableLiveData<InterceptionBridge?>()

    @JvmField
    val errorState = MutableLiveData<CallbackResult>()

    /** The page's own settings: the screen coming back reloads it when it asks (Multi2InitPipelineStep). */
    @JvmField
    val pageState = PageState.of(pageContent.url)

    /**
     * Follows the pageState of the current ContentWebViewClient; setting a new client drops the
     * previous one as a source.
     */
    internal val webViewState = webViewClient.switchMap { it.pageState }

    val pageHistory = webViewState.map { it.history }

    @JvmField
    val loadingState = MutableLiveData<Boolean>()
    @JvmField
    val loadingStateView: LiveData<Boolean> = loadingState

    @JvmField
    val contentStackState: LiveData<CachedPage>

    private val mediatorState: MediatorLiveData<Pair<Loading?, CallingError?>>

    init {
        // Only cache events for this view model's site reach the content stack and the error
        // source.
        // Each page its own event: the one event shared by the page open in two places (a tab and the modal) is loaded by the first web view only.
        val siteCacheUpdates = cachedPageUpdates.filter { it.siteId == pageContent.id }.map { CachedPage(it.response, it.error) }
        contentStackState = ErrorCatchingFlow(siteCacheUpdates).asLiveData()
        val cacheErrors = ErrorCatchingFlow(siteCacheUpdates.map { it.error }).asLiveData()
        // Followed while the page lives: unobserved (its tab hidden) asLiveData lets go after 5 s, and a page refreshed then would be lost.
        scope.launch { contentStackState.asFlow().collect {} }
        mediatorState = MediatorLiveData<Pair<Loading?, CallingError?>>().apply {
            // Each source replaces its own half of the pair and keeps the other one.
            addSource(webViewState) { value = Pair(it.loading, value?.second) }
            addSource(cacheErrors) { value = Pair(value?.first, it) }
        }
    }

    private val _contentFlow = MutableSharedFlow<Unit>()

    @JvmField
    val contentStackLiveData = ErrorCatchingFlow(_contentFlow).asLiveData()


    /**
     * The url is passed as loadPage's pageUrl argument, so it overrides both the loaded page and
     * the site's own url.
     */
    val openUrl: (String) -> Unit = { url -> loadPage(url) }

    @JvmField
    val contentStackHandler = ActionHolder(this)

    /**
     * A replay of one hands the latest scroll request to a collector that subscribes after it was
     * emitted.
     */
    private val scrollTopFlow = MutableSharedFlow<Unit>(replay = 1)

    val scrollTopEvents = scrollTopFlow.asSharedFlow()

    init {
        scope.launch {
            WebViewSetupCoroutine(this@WebViewViewModel).run()
        }
        scope.launch {
            scrollTopEvents.collect { _contentFlow.emit(it) }
        }
        // The pull-to-refresh spinner stops once the web view reports a page.
        scope.launch { WebViewStateCollector(this@WebViewViewModel) }
        // A page dropped (its dialog closed, its site left) takes its notice along: its Reload has no page left to load.
        scope.launch { try { awaitCancellation() } finally { progressDialog?.dismiss() } }
    }

    /**
     * Equality and hashCode depend only on pageContent, so two instances for one page are equal
     * whatever their other state.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WebViewViewModel

        if (pageContent != other.pageContent) return false

        return true
    }

    override fun hashCode(): Int {
        return pageContent.hashCode()
    }

    var progressDialog: ProgressDialog? = null

    /** Whether this page is the one its tab shows, in the tab shown (WebRequestSetup); only it tells of a change. */
    @JvmField
    var isShown: () -> Boolean = { true }
    /** Whether this page is the one its tab shows, shown or not (WebRequestSetup); only it moves its tab. */
    @JvmField
    var isTabsPage: () -> Boolean = { true }
    @JvmField
    var pendingCount = 0


    @JvmOverloads
    fun loadPage(
        pageUrl: String? = null,
        contentStackManipulation: ContentStackManipulation = ContentStackManipulation.None
    ) {
        // These run before the url is resolved, so they take effect even when no tab is opened
        // below.
        loadingState.value = true
        progressDialog?.dismiss()
        // An explicit URL wins over the loaded page, which wins over the view model's site.
        val url = pageUrl ?: webViewState.value?.url ?: this.pageContent.url
        val tab = ApiConfig.settingsFor(url)?.let {
            Tab(it, HypertextSource(url, dropContent = true), contentStackManipulation, contentUpdateListener(this))
        }
        if (tab == null) {
            return
        }
        openContent(tab)
    }

    /**
     * Asks the web view to scroll to the top of the page.
     */
    fun scrollToTop() {
        scope.launch {
            // _contentFlow has no replay, so an emission made while nothing collects it is
            // dropped.
            _contentFlow.emit(Unit)
        }
    }

    /** The shown page's title, "" until it has one; the toolbar shows it. */
    internal val titleState: LiveData<String> = webViewState.map { it.title.orEmpty() }


    /** The page's downloads, handed to the pipeline that shows this content. */
    @JvmField
    val downloadListener = MutableLiveData<DownloadListener>()

    /** The page's place (pendingCount, its scroll offset), carried over when the same content is set up again (Back). */
    var savedState: Int
        get() = pendingCount
        set(value) { pendingCount = value }

    /** The scope the page's work runs in, under the name the content setup uses. */
    val coroutineScope: CoroutineScope
        get() = scope

    internal val updatedContentRequests: Flow<PageFinished>
        get() = updatedContentMessageRequests

    /** Where the page's notices are told, when not the screen in front's (WebRequestSetup). */
    @JvmField
    var messages: TransientMessageHelper? = null

    internal val transientMessages: TransientMessageHelper
        get() = messages ?: transientMessageHelper

    /** Scripts to run in the page; the binder evaluates each one once. */
    internal val scriptFlow = MutableSharedFlow<JavaScript>(extraBufferCapacity = 16)

    @JvmField
    val scriptEvents: LiveData<Event<JavaScript>> = scriptFlow.map { Event(it) }.asLiveData()

    /** Hands the web view's downloads to [makeDownloadRequest]. */
    @JvmField
    val downloadHandler = callbacks.TargetLambda(this, 0)

    fun requestDownload(url: String) {
        scope.launch { WebViewRequestDownloadCoroutine(this@WebViewViewModel, url) }
    }

    /** The page's `webRequest` bridge to its stack's link handling; the binder adds it to the web view. */
    @JvmField
    var webRequestBridge: WebRequestBridge? = null
}
