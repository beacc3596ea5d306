package app.api

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
// The site configuration here is the hello reply.
import app.api.HelloApiResponse

/**
 * Flow that sends a request for each site configuration and emits the response.
 *
 * @property upstream Source flow of HelloApiResponse objects
 * @property sequencer API sequencer handling request state
 */
class ApiSiteFlow(
    private val upstream: Flow<HelloApiResponse>,
    private val sequencer: ApiSequencer
) : Flow<String?> {

    /**
     * Collects the upstream through an [ApiSiteFlowCollector] that feeds [collector].
     *
     * @param collector Downstream collector accepting the responses
     */
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Collection is cold: nothing runs until something collects, and each collect call runs
        // the upstream again with a fresh collector.
        upstream.collect(
            ApiSiteFlowCollector(
                downstream = collector,
                sequencer = sequencer
            )
        )
    }
}
