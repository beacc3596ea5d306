package app.api

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that passes each string to the sequencer with [NoOpStringHandler] and emits the result.
 *
 * @property downstream Downstream consumer of the results
 * @property sequencer API sequencer handling request state
 */
class MenusFlowCollector(
    private val downstream: FlowCollector<Unit>,
    private val sequencer: ApiSequencer
) : FlowCollector<String?> {

    /**
     * Hands the string to the sequencer and emits the second part of its result.
     *
     * @param value String from the upstream flow
     */
    override suspend fun emit(value: String?) {
        // Only the second part is forwarded; null strings are still handed to the sequencer, and
        // one value is emitted per string.
        val (_, meta) = sequencer.sendRequest(value, NoOpStringHandler)
        downstream.emit(meta)
    }
}
