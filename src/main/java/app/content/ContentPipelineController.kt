package app.content

import android.view.View
import android.view.ViewGroup
import activity.ActivityLifecycleMonitor
import toolbar.ToolbarViewModel
import app.errors.ContentRequestErrorHandler
import app.content.pipeline.ContentRequestPipeline
import app.content.requests.ContentRequestViewModelLookup
import app.content.viewmodel.TabbedContentViewModel
import app.content.viewmodel.ViewModelListHolder
import app.content.viewmodel.WebContentViewModel
import app.content.viewmodel.WebViewViewModel
import com.pyxismobile.iUSF2.ui.activity.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

class ContentPipelineController(
    coroutineScope: CoroutineScope,
    pipelineState: SharedFlow<PipelineState>,
    val tabbedContentViewModel: TabbedContentViewModel,
    private val bindingProvider: () -> Any?,
    refreshRequests: MutableSharedFlow<Unit>,
    private val activityLifecycleMonitor: ActivityLifecycleMonitor,
    private val contentRequestRunner: ContentRequestRunner,
    internal val contentRequestErrorHandler: ContentRequestErrorHandler,
    internal val contentRequestViewModelLookup: ContentRequestViewModelLookup,
) : BackPressHandler {
    @JvmField
    var pipelines: List<PipelineViewModel> = emptyList()
    private val refreshFlow: Flow<Unit> = refreshRequests
    private val lifecycleState = OnlyRefreshFlow(
        ResumeStateFlow(
            FilterModuleActivityFlow(activityLifecycleMonitor.lifecycleEventsFlow),
        ),
    )

    private val mainScope = coroutineScope + Dispatchers.Main

    /**
     * Until pipelineState emits, readers see an empty pipeline list with startIndex -1, which is
     * not a valid index into any list.
     */
    @JvmField
    internal val pipelineStateFlow = pipelineState.stateIn(
        scope = coroutineScope,
        started = SharingStarted.Lazily,
        initialValue = PipelineState(
            emptyList(),
            -1,
        ),
    )

    init {
        // A new list of pipelines replaces the tabs' view models and loads them; a new active
        // index alone only selects its tab. collectLatest drops the loads of a replaced list.
        mainScope.launch {
            pipelineStateFlow.distinctUntilChangedBy { it.pipelines }.collectLatest { state ->
                coroutineScope {
                    val scope = this
                    with(PipelineUpdateCoroutine(this@ContentPipelineController, state)) { scope.invoke() }
                }
            }
        }
        pipelineStateFlow.map { it.activePipelineIndex }.distinctUntilChanged()
            .onEach(step<Int>(Multi2InitIntStep(this, null)))
            // The toolbar's back arrow follows the stack of the tab shown, also when another tab is chosen.
            .onEach { updateNavigation() }.launchIn(mainScope)
        refreshFlow.onEach(step<Unit>(Multi2InitReloadStep(this, null))).launchIn(mainScope)
        lifecycleState.onEach(step<Unit>(Multi2InitPipelineStep(this, null))).launchIn(mainScope)
        ScriptEventFlow(ResumeStateFlow(ModuleActivityFilterFlow(activityLifecycleMonitor.lifecycleEventsFlow)))
            .onEach(step<String>(JsEvaluationHandler(this, null))).launchIn(mainScope)
    }

    /** A compiled suspend lambda of one argument (the init steps), as the suspend function it is. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> step(lambda: Any): suspend (T) -> Unit = lambda as suspend (T) -> Unit

    data class PipelineViewModel(
        val pipeline: ContentRequestPipeline,
        val contentViewModel: ViewModelListHolder,
        @JvmField
        var isLoadingContent: Boolean = false,
    )

    internal suspend fun runPipeline(
        session: ContentRequest,
        pipelineVm: PipelineViewModel,
    ) {
        val pipeline = pipelineVm.pipeline
        val contentViewModel = pipelineVm.contentViewModel

        val webViewBuilder = contentRequestViewModelLookup.find(
            scopeHolder = session,
        )
        // Set before the run starts and cleared in finally, so the flag drops on success, on
        // failure and on cancellation.
        pipelineVm.isLoadingContent = true

        try {
            contentRequestRunner.runContentRequest(
                contentSource = webViewBuilder,
                viewModel = contentViewModel,
                pipeline = pipeline,
                isActivePipeline = ::isActivePipeline,
                getContainer = ::getFullScreenViewContainer,
                updateToolbar = ::updateToolbar,
            )
        } catch (e: Throwable) {
            // The failure is not rethrown. It is handed to Multi2ErrorHandler in the session's
            // scope, so runPipeline returns normally.
            // A run given up for a newer request did not fail: that request (the same link tapped again) stays on the stack.
            if (e is CancellationException) (contentViewModel.children.value as? WebContentViewModel)?.webViewViewModel?.loadingState?.value = false
            else pipeline.contentStack.keepShownPage(session, contentViewModel.children.value)
            webViewBuilder.scope.launch {
                Multi2ErrorHandler(
                    error = e,
                    owner = this@ContentPipelineController,
                ).handle()
            }
        } finally {
            pipelineVm.isLoadingContent = false
        }
    }

    /** Only the pipeline of the tab shown is active: the others load in the background. */
    private fun isActivePipeline(pipeline: ContentRequestPipeline): Boolean =
        pipelineStateFlow.value.currentPipeline() == pipeline

    private fun getFullScreenViewContainer(): ViewGroup? =
        activityLifecycleMonitor.activityFlow.value
            ?.findViewById(R.id.screen_view_model_custom_view)

    private suspend fun updateToolbar(title: String?) {
        val toolbar = bindingProvider() as? ToolbarViewModel ?: return
        toolbar.customTitleState.value = title
        updateNavigation(toolbar)
    }

    private suspend fun updateNavigation(toolbar: ToolbarViewModel? = bindingProvider() as? ToolbarViewModel) {
        toolbar ?: return
        // The active tab's stack decides between the back arrow and the toolbar's own action.
        val stack = pipelineStateFlow.value.currentPipeline()?.contentStack ?: return
        withContext(Dispatchers.Main, step<CoroutineScope>(UpdateToolbarFunction(toolbar, stack, null)))
    }

    override fun handleBackPress(): Boolean {
        val mainActivity = activityLifecycleMonitor.activityFlow.value
        val fullScreenViewContainer = mainActivity?.findViewById<ViewGroup>(R.id.screen_view_model_custom_view)
        // Returns true only if a full-screen view was showing. It is then removed and the
        // container hidden; otherwise nothing changes.
        if (fullScreenViewContainer != null && fullScreenViewContainer.childCount > 0) {
            // As when the page leaves it: the web view is told, and a phone is held upright again.
            findActiveContentViewModel()?.webChromeClient?.value?.onHideCustomView()
            fullScreenViewContainer.removeAllViews()
            fullScreenViewContainer.visibility = View.GONE
            return true
        }
        return false
    }

    fun findActiveContentViewModel(): WebViewViewModel? {
        // Either safe cast yields null when the active state is not the expected type, and then
        // there is no view model to return.
        val activeViewModelHolder = tabbedContentViewModel.combinedState.value as? ViewModelListHolder
        val activeViewModel = activeViewModelHolder?.children?.value
        return (activeViewModel as? WebContentViewModel)?.host
    }
}
