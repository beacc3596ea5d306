package app.api

import activity.ActivityFunctionDispatcher
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import mapping.PlainTypeFactory
// The site configuration here is the hello reply.
import app.api.HelloApiResponse

/**
 * Combines two mapped views of the general API response. On every combined change it
 * follows the site configuration and sends the result of requesting its endpoint.
 */
internal class MenusJsonSuspend(private val sequencer: ApiSequencer) {

    suspend operator fun invoke(step: ProducerScope<String?>) {
        val generalFlow = sequencer.generalApiResponseFlow
        val statusFlows = arrayOf(
            generalFlow.distinctUntilChangedBy(PlainTypeFactory(5)),
            generalFlow.distinctUntilChangedBy(ActivityFunctionDispatcher(5))
        )
        // combine emits nothing until every mapped flow has emitted once, then signals again
        // whenever either one changes.
        val combined = MenusJsonCombine(statusFlows)
        val inner = MenusJsonInner(step, sequencer)
        // Fault mended: the inner collect never ends (siteUpdates is a StateFlow), so with a plain
        // collect a menu hash change was never asked again; collectLatest asks again for it.
        combined.collectLatest { inner.emit(it) }
    }

    private class MenusJsonInner(
        private val step: ProducerScope<String?>,
        private val sequencer: ApiSequencer
    ) : FlowCollector<Unit> {
        override suspend fun emit(value: Unit) {
            val updates = sequencer.siteUpdates.filterNotNull()
            // This collect returns only when siteUpdates completes, so later combined signals wait
            // until then.
            updates.collect(MenusJsonInnerEmit(step, sequencer))
        }
    }

    private class MenusJsonInnerEmit(
        private val step: ProducerScope<String?>,
        private val sequencer: ApiSequencer
    ) : FlowCollector<HelloApiResponse> {
        override suspend fun emit(value: HelloApiResponse) {
            val client = sequencer.getApiClient()
            // The url is null when the config has no apiEndpoints, and it is still requested.
            val url = value.apiEndpoints?.menus
            val result = client.requestEndpoint(url)
            // send suspends while the channel's buffer is full.
            step.send(result)
        }
    }

    // Emits Unit every time any of the combined flows emits.
    private class MenusJsonCombine(
        private val flows: Array<out Flow<Any?>>
    ) : Flow<Unit> {
        override suspend fun collect(collector: FlowCollector<Unit>) {
            val list = flows.asIterable()
            combine(list) { Unit }.collect(collector)
        }
    }
}
