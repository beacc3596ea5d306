package app.content.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tordelor.network.PageResponse

// Passes on only the responses whose site id or key matches the view model's site id.
class EventFilterFlow(private val upstream: Flow<PageResponse>, private val viewModel: WebViewViewModel) : Flow<PageResponse> {
    override suspend fun collect(collector: FlowCollector<PageResponse>) {
        // Each collect wraps the collector anew, so every collector gets its own filtering pass
        // over upstream.
        upstream.collect(EventFilterCollector(collector, viewModel))
    }
    private class EventFilterCollector(private val downstream: FlowCollector<PageResponse>, private val viewModel: WebViewViewModel) : FlowCollector<PageResponse> {
        override suspend fun emit(value: PageResponse) {
            with(value) {
                // Key and id are both compared to the same pageContent.id; a match on either passes,
                // anything else is dropped without error.
                if(site.id == viewModel.pageContent.id || site.key == viewModel.pageContent.id) {
                    downstream.emit(value)
                }
            }
        }
    }
}
