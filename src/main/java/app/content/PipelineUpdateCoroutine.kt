package app.content

import app.content.request.ContentRequestEvent
import app.content.viewmodel.ViewModelListHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.first

internal class PipelineUpdateCoroutine(
    private val pipelineManager: ContentPipelineController,
    private val pipelineState: PipelineState,
) {
    suspend operator fun CoroutineScope.invoke() {
        // Listeners are told of the change before the old pipeline view models are replaced.
        pipelineManager.contentRequestViewModelLookup.events.emit(ContentRequestEvent.PipelinesChanged)
        val pipelineViewModels = pipelineState.pipelines.map { pipeline ->
            ContentPipelineController.PipelineViewModel(pipeline, ViewModelListHolder())
        }
        pipelineManager.pipelines = pipelineViewModels
        launch {
            // Only the first pipeline's initial load is awaited; the others load in the background
            val firstLoads = pipelineViewModels.mapIndexed { index, viewModel ->
                val config = viewModel.pipeline.model.config.first()
                val load = async {
                    pipelineManager.runPipeline(config, viewModel)
                }
                if (index == 0) {
                    // Because mapIndexed runs in order, later pipelines read their config and
                    // start loading only after the first pipeline's load finishes.
                    load.await()
                }
                config to load
            }
            pipelineViewModels.forEachIndexed { index, viewModel ->
                val firstConfig = firstLoads[index].first
                // dropWhile skips only the loaded config itself: a reload puts an equal request back.
                // collectLatest cancels a running load when a newer config arrives.
                launch {
                    // The initial config has already been loaded above; reload only on later changes
                    viewModel.pipeline.model.config
                        .dropWhile { it === firstConfig }
                        .collectLatest { config ->
                            pipelineManager.runPipeline(config, viewModel)
                        }
                }
            }
        }
        // Tabs are set without waiting for the launched loads, so they appear before loading
        // completes.
        val contentViewModels = pipelineViewModels.map { it.contentViewModel }
        pipelineManager.run {
            tabbedContentViewModel.tabViewModels.value = contentViewModels
            tabbedContentViewModel.selectedIndex.value = pipelineState.activePipelineIndex
            tabbedContentViewModel.selectedIndex.value = pipelineState.activePipelineIndex
        }
    }
}
