package app.api

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
// The site metadata here is the device registration reply.
import app.api.MessagingRegistrationApiResponse

/**
 * Flow that maps API response strings to site metadata.
 *
 * @property upstream Source flow of API response JSON strings
 * @property sequencer API sequencer handling request state
 */
class ApiMappedFlow(
    private val upstream: Flow<String?>,
    private val sequencer: ApiSequencer
) : Flow<MessagingRegistrationApiResponse> {

    /**
     * Maps API responses to site metadata and delegates to downstream collector.
     *
     * @param collector Downstream collector accepting site metadata
     */
    override suspend fun collect(collector: FlowCollector<MessagingRegistrationApiResponse>) {
        // Each collect call collects the upstream again, so upstream work is repeated for every
        // collector and nothing is shared between collections.
        upstream.collect(
            ApiMappedFlowCollector(
                downstream = collector,
                sequencer = sequencer
            )
        )
    }
}
