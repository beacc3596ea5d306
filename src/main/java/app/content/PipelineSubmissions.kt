@file:JvmName("PipelineSubmissions")

package app.content

import app.pipeline.ContentPipeline
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Hands [request] to the pipeline at [index]. A request made before the tabs exist (index -1)
 * waits for the first tabs and goes to the tab active then, so a link opened at start-up is not
 * lost. With [reset] the request shown replaces the stack; one opened elsewhere leaves it.
 */
suspend fun submitToPipeline(
    manager: ContentPipelineManager,
    index: Int,
    reset: Boolean,
    request: ContentRequest,
) {
    @Suppress("UNCHECKED_CAST")
    val states = manager.pipelineState as kotlinx.coroutines.flow.StateFlow<PipelineState>
    val pipeline: ContentPipeline = if (index >= 0) {
        states.value.pipelines.getOrNull(index) ?: return
    } else {
        val published = states.first { it.pipelines.isNotEmpty() }
        // Tabs made since (the fresh hello's, replacing the kept ones) and not yet published are the ones to go to.
        val ready = manager.createdState?.takeIf { it.pipelines.isNotEmpty() && it.pipelines !== published.pipelines } ?: published
        ready.currentPipeline() ?: ready.pipelines.first()
    }
    val before = pipeline.contentStack.state.value
    pipeline.contentRequests.submit(request, reset)
    // The first tabs may be the kept hello's: the fresh hello's other tabs take the link on (HelloTabs).
    if (index < 0 && pipeline.contentStack.state.value !== before) pipeline.startLink = request to pipeline.contentStack.state.value.contentRequest
}

/** Publishes [pipelines] with [startIndex] active, on the manager's scope. */
fun launchPipelines(manager: ContentPipelineManager, pipelines: List<ContentPipeline>, startIndex: Int) {
    manager.coroutineScope.launch {
        with(UpdateConfigsCoroutine(manager, pipelines, startIndex)) { invoke() }
    }
}

/** What a tab's pipeline hands its outside requests to: the tab active at that moment. */
fun requestPoster(manager: ContentPipelineManager): (ContentRequest) -> Unit = { request ->
    manager.addContentRequestToPipelineAtCurrentIndex(request, false)
}

/** The pipeline of the tab shown, or none before the tabs exist. */
fun PipelineState.currentPipeline(): ContentPipeline? = pipelines.getOrNull(activePipelineIndex)
