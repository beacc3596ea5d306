package app.api

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
// The parsed reply: general result and payload.
import app.api.ApiResponse

/**
 * Maps each site id emitted by `upstream` through
 * `sequencer.getAndUpdate(siteId, SiteConfigParser(sequencer))` and
 * emits the resulting `.value`.
 */
internal class CachedApiFlow(
    private val upstream: Flow<String>,
    private val sequencer: ApiSequencer,
) : Flow<SiteConfigResponse> {
    override suspend fun collect(collector: FlowCollector<SiteConfigResponse>) {
        upstream.collect { siteIdValue ->
            val siteName = siteIdValue
            // A new parser is built for each emitted id, so no parser instance is shared between
            // ids.
            val parser = SiteConfigParser(sequencer)
            val result: ApiResponse<SiteConfigResponse> =
                sequencer.getAndUpdate(siteName, parser)
            // Only the wrapped value is emitted. The next id is not collected until this emit
            // returns.
            collector.emit(result.value)
        }
    }
}
