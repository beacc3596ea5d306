/*
 * Maps each pipeline state to its count of pipelines, emitting one count per upstream state even
 * when it is unchanged.
 */
package app.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StackSizeFlow(
    private val upstream: Flow<PipelineState>
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(StackSizeCollector(collector))
    }


    class StackSizeCollector(
        private val collector: FlowCollector<Int>
    ) : FlowCollector<PipelineState> {
        override suspend fun emit(value: PipelineState) {
            // An empty pipelines list emits 0.
            collector.emit(value.pipelines.size)
        }
    }
}
