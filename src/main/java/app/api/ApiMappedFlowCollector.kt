package app.api

import kotlinx.coroutines.flow.FlowCollector
// The site metadata here is the device registration reply.
import app.api.MessagingRegistrationApiResponse
// The shared parser object, under the name of its class.
import app.api.RegisterResponseParser.INSTANCE as RegisterResponseParser

/**
 * Collector that passes each string to the sequencer with [RegisterResponseParser] and emits the site metadata.
 *
 * @property downstream Downstream consumer for mapped site metadata
 * @property sequencer API sequencer handling request state
 */
class ApiMappedFlowCollector(
    private val downstream: FlowCollector<MessagingRegistrationApiResponse>,
    private val sequencer: ApiSequencer
) : FlowCollector<String?> {

    /**
     * Hands the string to the sequencer and emits the second part of its result.
     *
     * @param value String from the upstream flow
     */
    override suspend fun emit(value: String?) {
        // The first part of the pair is discarded; null strings are still handed to the sequencer.
        val (_, meta) = sequencer.sendRequest(value, RegisterResponseParser)
        downstream.emit(meta)
    }
}
