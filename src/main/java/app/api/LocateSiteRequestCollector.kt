package app.api

import app.location.LocationResult
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
// The site configuration here is the hello reply.
import app.api.HelloApiResponse

/**
 * Collector that sends a locateSite request, passes the response to the producer scope and then emits Unit.
 *
 * @property downstream Downstream consumer notified after each request
 * @property siteFlowResult Producer scope receiving each response
 * @property sequencer API sequencer providing parameters
 * @property siteConfig Site configuration containing API endpoints
 * @property requestParams Additional request parameters
 */
class LocateSiteRequestCollector(
    private val downstream: FlowCollector<Unit>,
    private val siteFlowResult: ProducerScope<Any?>,
    private val sequencer: ApiSequencer,
    private val siteConfig: HelloApiResponse,
    private val requestParams: Map<String, String>
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Any value that is not a LocationResult, including null, makes this cast throw.
        val locationResult = value as LocationResult
        // Entries of requestParams override the location parameters
        val responseJson = sequencer.getApiClient().locateSite(
            siteConfig.apiEndpoints?.locateSite,
            sequencer.latLongParams(locationResult) + requestParams
        )
        // send suspends while the producer channel cannot accept the value, so Unit goes
        // downstream only after the response is taken.
        siteFlowResult.send(responseJson)
        downstream.emit(Unit)
    }
}
