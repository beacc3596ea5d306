package app.content.viewmodel

import android.webkit.WebChromeClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * View model for a site's web view.
 */
class WebViewViewModel(
    private val scope: CoroutineScope,
    private val siteId: SiteId,
    siteTheme: Flow<SiteTheme>,
    cachedPageUpdates: Flow<AnnotatedCacheEvent>,
    private val updatedContentMessageRequests: Flow<PageFinished>,
    private val resourceProvider: ResourceProvider,
    private val transientMessageHelper: TransientMessageHelper,
    private val openContent: (Tab) -> OpenedTab,
    private val makeDownloadRequest: suspend (bookmark: String) -> Unit,
    private val contentUpdateListener: (WebViewViewModel) -> Callback
): ViewModel() {
    private val siteState = MutableLiveData<SiteState>()

    private val webChromeClient = MutableLiveData<WebChromeClient>()

    val themeLiveData = siteTheme.asLiveData()

    val pageStatus = MutableLiveData<PageStatus?>()

    val errorState = MutableLiveData<PageError>()

    /**
     * Follows the pageState of the current SiteState; setting a new SiteState drops the previous
     * one as a source.
     */
    private val combinedSiteState = siteState.switchMap { it.pageState }

    val pageTheme = combinedSiteState.map { it.theme }

    val loadingState = MutableLiveData<Boolean>()
    val loadingStateView: LiveData<Boolean> = loadingState

    val contentStackState: LiveData<AnnotatedCacheEvent>

    private val mediatorState: MediatorLiveData<Pair<Loading?, CallingError?>>

    init {
        // Only cache events for this view model's site reach the content stack and the error
        // source.
        val siteCacheUpdates = cachedPageUpdates.filter { it.siteId == siteId }
        contentStackState = ErrorCatchingFlow(siteCacheUpdates).asLiveData()
        val cacheErrors = ErrorCatchingFlow(siteCacheUpdates.map { it.error }).asLiveData()
        mediatorState = MediatorLiveData<Pair<Loading?, CallingError?>>().apply {
            // Each source replaces its own half of the pair and keeps the other one.
            addSource(combinedSiteState) { value = Pair(it.loading, value?.second) }
            addSource(cacheErrors) { value = Pair(value?.first, it) }
        }
    }

    private val _contentFlow = MutableSharedFlow<Unit>()

    val contentStackLiveData = ErrorCatchingFlow(_contentFlow).asLiveData()

    val scrollEnabled = MutableLiveData(true)

    /**
     * The url is passed as loadPage's siteId argument, so it overrides both the loaded page and
     * the site's own url.
     */
    val openUrl: (String) -> Unit = { url -> loadPage(url) }

    val contentStackHandler = ActionHolder(this)

    /**
     * A replay of one hands the latest scroll request to a collector that subscribes after it was
     * emitted.
     */
    private val scrollTopFlow = MutableSharedFlow<Unit>(replay = 1)

    val scrollTopEvents = scrollTopFlow.asSharedFlow()

    init {
        scope.launch {
            updatedContentMessageRequests.collect { transientMessageHelper.show(it) }
        }
        scope.launch {
            scrollTopEvents.collect { _contentFlow.emit(it) }
        }
    }

    /**
     * Equality and hashCode depend only on siteId, so two instances for one site are equal
     * whatever their other state.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WebViewViewModel

        if (siteId != other.siteId) return false

        return true
    }

    override fun hashCode(): Int {
        return siteId.hashCode()
    }

    var progressDialog: ProgressDialog? = null
    var pendingCount = 0


    fun loadPage(
        siteId: String? = null,
        contentStackManipulation: ContentStackManipulation = ContentStackManipulation.None
    ) {
        // These run before the url is resolved, so they take effect even when no tab is opened
        // below.
        loadingState.value = true
        progressDialog?.dismiss()
        // An explicit id wins over the loaded page, which wins over the view model's site.
        val url = siteId ?: combinedSiteState.value?.url?.value ?: this.siteId.url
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
}
