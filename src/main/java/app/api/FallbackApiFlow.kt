package app.api

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
// The parsed reply: general result and payload.
import app.api.ApiResponse
// The shared parser object, under the name of its class.
import app.api.LocateSiteResponseParser.INSTANCE as LocateSiteResponseParser

/**
 * Maps each value emitted by `upstream` through
 * `sequencer.getAndUpdate(siteIdentification, LocateSiteResponseParser)`
 * and emits the resulting `.value`.
 */
internal class FallbackApiFlow(
    private val upstream: Flow<String>,
    private val sequencer: ApiSequencer,
) : Flow<LocateSiteApiResponse> {
    override suspend fun collect(collector: FlowCollector<LocateSiteApiResponse>) {
        // Each id is looked up and emitted before the next upstream value is taken, so output
        // order follows input order.
        upstream.collect { siteIdentification ->
            val result: ApiResponse<LocateSiteApiResponse> =
                sequencer.getAndUpdate(siteIdentification, LocateSiteResponseParser)
            collector.emit(result.value)
        }
    }
}
