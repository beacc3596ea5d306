/*
 * Turns a flow of site config responses into a Boolean flow by wrapping each collector, giving one
 * flag per upstream value.
 */
package app.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.api.SiteConfigResponse

class ReadyFlagMapper(
    public val upstream: Flow<SiteConfigResponse?>,
) : Flow<Boolean> {
    public override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(ReadyFlagCollector(collector))
    }

    public class ReadyFlagCollector(
        private val result: FlowCollector<Boolean>,
    ) : FlowCollector<SiteConfigResponse?> {
        public override suspend fun emit(value: SiteConfigResponse?) {
            // A null response gives false; otherwise the response's test-target indicator setting
            // passes through unchanged.
            val ready = value != null && value.showTestTargetIndicator
            result.emit(ready)
        }
    }
}
