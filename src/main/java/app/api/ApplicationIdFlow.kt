package app.api

import app.config.ApiSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
// The site configuration here is the hello reply.
import app.api.HelloApiResponse

/**
 * Flow that maps each site configuration to API settings through an ApplicationIdFlowCollector.
 *
 * @property upstream Source flow of HelloApiResponse objects
 */
class ApplicationIdFlow(
    private val upstream: Flow<HelloApiResponse>
) : Flow<ApiSettings?> {

    /**
     * Collects site configuration and delegates to downstream collector.
     *
     * @param collector Downstream collector accepting ApiSettings objects
     */
    override suspend fun collect(collector: FlowCollector<ApiSettings?>) {
        // Each collect call uses its own collector and emits one value, possibly null, per site
        // configuration.
        upstream.collect(ApplicationIdFlowCollector(collector))
    }
}
