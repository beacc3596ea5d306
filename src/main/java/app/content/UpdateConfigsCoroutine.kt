/*
 * When invoked in a scope, emits one new PipelineState on the owner's navigation events, holding
 * the given pipelines with startIndex as the active index.
 */
package app.content

import app.pipeline.ContentPipeline
import kotlinx.coroutines.CoroutineScope

internal class UpdateConfigsCoroutine(
    private val owner: ContentPipelineManager,
    private val configs: List<ContentPipeline>,
    private val startIndex: Int,
) {
    suspend operator fun CoroutineScope.invoke() {
        owner.navigationEvents.emit(
            PipelineState(
                configs,
                startIndex,
            ),
        )
    }
}
