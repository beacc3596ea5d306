package app.api

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that passes each upstream string through the sequencer with [NoOpStringHandler].
 *
 * @property upstream Source flow of strings
 * @property sequencer API sequencer handling request state
 */
class MenusFlow(
    private val upstream: Flow<String?>,
    private val sequencer: ApiSequencer
) : Flow<Unit> {

    /**
     * Collects the upstream through a [MenusFlowCollector] that feeds [collector].
     *
     * @param collector Downstream collector
     */
    override suspend fun collect(collector: FlowCollector<Unit>) {
        // Each collect call collects the upstream anew with its own collector, and every string is
        // handed to the sequencer.
        upstream.collect(
            MenusFlowCollector(
                downstream = collector,
                sequencer = sequencer
            )
        )
    }
}
