/*
 * Turns each upstream outcome into the hello reply it carries. Collecting this flow collects the
 * upstream through a collector that converts and forwards every value.
 */
package app.api

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
// The site configuration here is the hello reply.
import app.api.HelloApiResponse

/**
 * Map chain mapper.
 */
internal class ApiMapFlow(private val upstream: Flow<Outcome<*>?>) : Flow<HelloApiResponse?> {
    override suspend fun collect(collector: FlowCollector<HelloApiResponse?>) {
        upstream.collect(ApiMapCollector(collector))
    }

    private class ApiMapCollector(private val downstream: FlowCollector<HelloApiResponse?>) : FlowCollector<Outcome<*>?> {
        override suspend fun emit(value: Outcome<*>?) {
            // Any value that is not a Done, including null, emits null. A Done whose data is not a
            // HelloApiResponse makes the cast throw.
            val endpointDataResponse = (value as? Done<*>)?.endpointDataResponse as HelloApiResponse?
            downstream.emit(endpointDataResponse)
        }
    }
}
