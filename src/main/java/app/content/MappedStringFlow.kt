/*
 * Maps a state flow of site config responses to each response's top nav bar image URL by wrapping
 * every downstream collector in a mapping collector.
 */
package app.content

import app.api.SiteConfigResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

internal class MappedStringFlow(
    private val upstream: StateFlow<SiteConfigResponse?>,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(MappedStringFlowCollector(collector))
    }

    private class MappedStringFlowCollector(
        private val downstream: FlowCollector<String?>,
    ) : FlowCollector<SiteConfigResponse?> {
        override suspend fun emit(value: SiteConfigResponse?) {
            // A null response is passed downstream as a null URL.
            downstream.emit(value?.topNavBarImageUrl)
        }
    }
}
