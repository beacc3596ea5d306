/*
 * Forwards the stack size of whichever pipeline is current into the producer channel, restarting
 * whenever the content stack's state changes.
 */
package app.content

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.collectLatest

internal class CurrentStackSizeCoroutine(
    private val owner: ContentInitializer
) {
    suspend operator fun invoke(producerScope: ProducerScope<Int>) {
        // collectLatest cancels the inner size collection when a new state arrives, and a null
        // current pipeline sends nothing.
        owner.contentStack.states.collectLatest { pipelineState ->
            pipelineState.currentPipeline()?.content?.stackSize?.collectLatest { size ->
                producerScope.send(size)
            }
        }
    }
}
