/*
 * A flow that wraps each upstream value in a UiEvent by collecting the upstream again, through
 * UiEventFlowCollector, on every collect call.
 */
package utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UiEventFlow(
    val upstream: Flow<Any?>
) : Flow<UiEvent<Any?>> {

    override suspend fun collect(collector: FlowCollector<UiEvent<Any?>>) {
        return upstream.collect(
            UiEventFlowCollector(collector)
        )
    }
}
