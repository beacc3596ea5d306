package app.api

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
// The shared parser object, under the name of its class.
import app.api.MenusResponseParser.INSTANCE as MenusResponseParser

/**
 * Map chain: each menus URL of the upstream becomes the menus reply.
 */
internal class MenusRequestFlow(
    private val upstream: Flow<String?>,
    private val outer: ApiSequencer
) : Flow<MenusApiResponse?> {
    override suspend fun collect(collector: FlowCollector<MenusApiResponse?>) {
        upstream.collect(MenusRequestCollector(collector, outer))
    }

    private class MenusRequestCollector(
        private val downstream: FlowCollector<MenusApiResponse?>,
        private val outer: ApiSequencer
    ) : FlowCollector<String?> {
        override suspend fun emit(value: String?) {
            val cmd = MenusResponseParser
            // Each upstream string, null included, triggers one request, and requests run one
            // after another because collect waits for each emit.
            val sendOutcome = outer.sendRequest(value, cmd)
            // Only the outcome's value is forwarded downstream.
            downstream.emit(sendOutcome.value)
        }
    }
}
