package app.content

import app.api.HelloApiResponse
import app.api.Tabbed
import app.modal.ModalContentPresenter
import kgourl.ApiConfig
import navigation.isFromOutside
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The tabs' initializer: it acts on the events it is posted, the log-in outcomes among them
 * (Modo4InitializeHandler), one after another, and closes the modal dialog once the tab shown
 * opens another page (Modo4InitializeFlow).
 */
class Modo4ContentInitializer(
    @JvmField val scope: CoroutineScope,
    @JvmField val contentPipelineManager: ContentPipelineManager,
    @JvmField val fallbackModalPresenter: ModalContentPresenter,
) {
    @OptIn(ExperimentalCoroutinesApi::class)
    @Suppress("UNCHECKED_CAST")
    @JvmField
    val contentRequestSource = ContentRequestSource(
        (contentPipelineManager.pipelineState as StateFlow<PipelineState>)
            .flatMapLatest { state ->
                val pipeline = state.currentPipeline()
                // The pages the tab held when it became the tab shown (its root, still loading at a
                // start by a link) are not another page: they must not close a dialog opened meanwhile.
                // A request for the page before it (the same page shown again, a reload among them) is not
                // another page either; before the tab's first request, that page is the one it held on top.
                val held = pipeline?.contentStack?.state?.value
                // A page redirected (or written otherwise by OkHttp) when asked is shown, and reloaded, at its final address.
                val shown = (held?.contentRequest as? Tab)?.let { top -> pipeline.shownAt()?.let { top.copy(it, top.requestParams) } }
                pipeline?.requests?.onStart { (shown ?: held?.contentRequest)?.let { emit(it) } }
                    // A link from outside the app (a view link, a notice) is a page asked anew, whatever it names.
                    ?.distinctUntilChanged { old, new -> old.kgoUrl == new.kgoUrl && !(new is Tab && new.isFromOutside) }
                    ?.filter { pipeline.contentStack.state.value !== held } ?: flowOf(null)
            },
    )

    @JvmField
    val pendingLock = PendingLock()

    /** The tab the bottom bar marks: the active pipeline's, set on each pipeline state (SessionChangeHandler). */
    @JvmField
    val tabSelection = TabSelectionState()

    // Unlimited: an outcome posted before initialize() runs, or while one is handled, waits its turn.
    private val events = Channel<InitializeEvent>(Channel.UNLIMITED)

    fun post(event: InitializeEvent) {
        Timber.d("initialize event %s", event)
        events.trySend(event)
    }

    /** On the main thread: the handler closes the dialog and rebuilds the tabs. */
    fun initialize(): Job = scope.launch(Dispatchers.Main) {
        launch { Modo4InitializeFlow(this@Modo4ContentInitializer).run() }
        @Suppress("UNCHECKED_CAST")
        (contentPipelineManager.pipelineState as StateFlow<PipelineState>)
            .onEach(SessionChangeHandler(this@Modo4ContentInitializer, null) as suspend (PipelineState) -> Unit)
            .launchIn(this)
        for (event in events) {
            Modo4InitializeHandler(this@Modo4ContentInitializer).handle(event)
        }
    }

    /** The tabs replaced by [tabs], the first one shown. */
    fun applyTabs(tabs: List<ContentTabConfiguration>) {
        contentPipelineManager.createPipelines(tabs, 0)
    }

    /** Signed in where the site requires it: the hello's tabs afresh, as the signed-in user's. */
    fun handleAuthSuccessLoginRequired(hello: HelloApiResponse) {
        val tabInfos = (hello.tabConfiguration as? Tabbed)?.tabInfos.orEmpty()
        applyTabs(
            tabInfos.map { tab ->
                ContentTabConfiguration(tab.id.orEmpty(), tab.title.orEmpty(), ApiConfig.settingsFor(tab.rootUrl), tab.iconName.orEmpty())
            },
        )
    }
}

/** Which tab is marked as chosen; -1 before the tabs exist. */
class TabSelectionState {
    @JvmField
    val selectedIndex = MutableStateFlow(-1)
}

/** The pages the tab shown opens, one after another (after a tab switch, the new tab's). */
class ContentRequestSource(@JvmField val requests: kotlinx.coroutines.flow.Flow<ContentRequest?>)

/**
 * The initializer's lock and the items that wait on its events: each item's flag says whether the
 * last event went on to the tabs (every event but SiteJsonDecoder, which leaves them).
 */
class PendingLock {
    @JvmField
    val registry = Registry()

    class Registry {
        private val items = mutableListOf<Item>()

        fun items(): List<Item>? = items.toList()
    }

    class Item {
        @Volatile
        @JvmField
        var flag = false
    }
}
