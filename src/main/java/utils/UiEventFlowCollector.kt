/*
 * Wraps each received value in a UiEvent before passing it downstream.
 */
package utils

import kotlinx.coroutines.flow.FlowCollector

class UiEventFlowCollector(
    val downstream: FlowCollector<UiEvent<Any?>>
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        downstream.emit(UiEvent(value))
    }
}
