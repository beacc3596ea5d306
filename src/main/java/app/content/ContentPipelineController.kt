package app.content

import android.view.View
import android.view.ViewGroup
import activity.ActivityLifecycleMonitor
import app.components.ComponentFactory
import app.errors.ContentRequestErrorHandler
import app.content.pipeline.ContentRequestPipeline
import app.content.requests.ContentRequestViewModelLookup
import app.content.viewmodel.TabbedContentViewModel
import app.content.viewmodel.ViewModelListHolder
import app.content.viewmodel.WebContentViewModel
import app.content.viewmodel.WebViewViewModel
import com.pyxismobile.iUSF2.ui.activity.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

class ContentPipelineController(
    coroutineScope: CoroutineScope,
    pipelineState: SharedFlow<PipelineState>,
    private val tabbedContentViewModel: TabbedContentViewModel,
    private val bindingProvider: ComponentFactory,
    refreshRequests: MutableSharedFlow<Unit>,
    private val activityLifecycleMonitor: ActivityLifecycleMonitor,
    private val contentRequestRunner: ContentRequestRunner,
    private val contentRequestErrorHandler: ContentRequestErrorHandler,
    private val contentRequestViewModelLookup: ContentRequestViewModelLookup,
) : BackPressHandler {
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
    private val pipelineStateFlow = pipelineState.stateIn(
        scope = coroutineScope,
        started = SharingStarted.Lazily,
        initialValue = PipelineState(
            pipelines = emptyList(),
            startIndex = -1,
        ),
    )

    data class PipelineViewModel(
        val pipeline: ContentRequestPipeline,
        val contentViewModel: ViewModelListHolder,
        var isLoadingContent: Boolean = false,
    )

    private suspend fun runPipeline(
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
                contentSessionHolder = webViewBuilder,
                viewModel = contentViewModel,
                pipeline = pipeline,
                isActivePipeline = ::isActivePipeline,
                getFullScreenViewContainer = ::getFullScreenViewContainer,
                getToolbarViewContainer = ::updateToolbar,
            )
        } catch (e: Throwable) {
            // The failure is not rethrown. It is handed to PipelineErrorCoroutine in the session's
            // scope, so runPipeline returns normally.
            webViewBuilder.scope.launch {
                PipelineErrorCoroutine(
                    throwable = e,
                    owner = this@ContentPipelineController,
                )()
            }
        } finally {
            pipelineVm.isLoadingContent = false
        }
    }

    /**
     * A pipeline counts as active only while an equal pipeline is still in the current pipelines
     * list.
     */
    private fun isActivePipeline(pipeline: ContentRequestPipeline): Boolean =
        pipelines.any { it.pipeline == pipeline }

    private fun getFullScreenViewContainer(): ViewGroup? =
        activityLifecycleMonitor.activityState.currentActivity.value
            ?.findViewById(R.id.screen_view_model_custom_view)

    private suspend fun updateToolbar(title: String) {
        findActiveContentViewModel()?.updateTitle(title)
    }

    override fun dismissFullScreenView(): Boolean {
        val mainActivity = activityLifecycleMonitor.activityState.currentActivity.value
        val fullScreenViewContainer = mainActivity?.findViewById<ViewGroup>(R.id.screen_view_model_custom_view)
        // Returns true only if a full-screen view was showing. It is then removed and the
        // container hidden; otherwise nothing changes.
        if (fullScreenViewContainer != null && fullScreenViewContainer.childCount > 0) {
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
