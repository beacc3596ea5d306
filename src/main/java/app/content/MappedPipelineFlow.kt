/*
 * Maps a state flow of hello responses to each response's tab configuration by wrapping every
 * downstream collector in a collector that forwards the mapped value.
 */
package app.content

import app.api.HelloApiResponse
import app.api.TabInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

internal class MappedPipelineFlow(
    private val upstream: StateFlow<HelloApiResponse?>,
) : Flow<TabInfo?> {
    override suspend fun collect(collector: FlowCollector<TabInfo?>) {
        // Because upstream is a StateFlow, this collect never returns normally and ends only when
        // cancelled.
        upstream.collect(MappedPipelineFlowCollector(collector))
    }

    private class MappedPipelineFlowCollector(
        private val downstream: FlowCollector<TabInfo?>,
    ) : FlowCollector<HelloApiResponse?> {
        override suspend fun emit(value: HelloApiResponse?) {
            downstream.emit(value?.tabConfiguration)
        }
    }
}
