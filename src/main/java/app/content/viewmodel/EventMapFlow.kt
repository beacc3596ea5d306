/*
 * Turns filtered page responses into a stream of their page urls. Collecting it collects the
 * upstream filter with a collector that forwards only each response's url.
 */
package app.content.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tordelor.network.PageResponse

// Maps each filtered response to its page url.
class EventMapFlow(private val upstream: EventFilterFlow) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(EventMapCollector(collector))
    }
    private class EventMapCollector(private val downstream: FlowCollector<String>) : FlowCollector<PageResponse> {
        override suspend fun emit(value: PageResponse) {
            downstream.emit(value.page.url)
        }

    }
}
