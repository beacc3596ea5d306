package app.api

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
// The parsed reply: general result and payload.
import app.api.ApiResponse
// The shared parser object, under the name of its class.
import app.api.SitesResponseParser.INSTANCE as SitesResponseParser

/**
 * Maps each value emitted by `upstream` through
 * `sequencer.getAndUpdate(siteId, SitesResponseParser)` and
 * emits the resulting `.value`.
 */
internal class DefaultedApiFlow(
    private val upstream: Flow<String>,
    private val sequencer: ApiSequencer,
) : Flow<SitesApiResponse> {
    override suspend fun collect(collector: FlowCollector<SitesApiResponse>) {
        upstream.collect { siteValue ->
            val siteId = siteValue
            // SitesResponseParser is passed without construction, so every id goes through the
            // same parser instance.
            val result: ApiResponse<SitesApiResponse> =
                sequencer.getAndUpdate(siteId, SitesResponseParser)
            // Only the value leaves this flow. The cache wrapper is dropped.
            collector.emit(result.value)
        }
    }
}
