/*
 * Asks the content navigator to show a request on the active pipeline and, when a tab index is
 * given, to switch to that pipeline. run returns after launching this work and does not wait for
 * it.
 */
package app.components

import app.content.ContentRequest
import app.content.PipelineState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SwitchTabRequest(
    private val scope: CoroutineScope,
    private val tabIndex: Int?,
    private val dependencies: EntryPointDependenciesImpl,
    private val contentRequest: ContentRequest,
) {
    suspend fun run() {
        // This launch runs alongside the switch below, so the switch can start before the poll and
        // the submit have happened.
        scope.launch {
            tabIndex?.let {
                dependencies.pollWithDelay(tabIndex)
            }
            val contentPipelineManager = dependencies.getContentNavigator()
            val activePipeline =
                (contentPipelineManager.pipelineState.value as PipelineState).activePipelineIndex
            contentPipelineManager.coroutineScope.launch {
                contentPipelineManager.submitRequest(
                    activePipeline,
                    true,
                    contentRequest
                )
            }
        }
        // With a null index, only the submit above runs and no pipeline switch happens.
        tabIndex?.let { index ->
            val contentPipelineManager = dependencies.getContentNavigator()
            val activePipeline = index
            contentPipelineManager.coroutineScope.launch {
                contentPipelineManager.switchPipeline(activePipeline, false)
            }
        }
    }
}
