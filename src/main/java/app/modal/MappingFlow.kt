/*
 * Turns a flow of site config responses into a flow of site themes by wrapping each downstream
 * collector.
 */
package app.modal

import theme.SiteTheme
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.api.SiteConfigResponse

class MappingFlow(
        private val upstream: Flow<SiteConfigResponse?>
): Flow<SiteTheme?> {
    override suspend fun collect(collector: FlowCollector<SiteTheme?>) {
        val mapping = MappingCollector<SiteTheme?>(collector)
        upstream.collect(mapping)
    }

    class MappingCollector<T>(
            private val downstream: FlowCollector<SiteTheme?>
    ): FlowCollector<SiteConfigResponse?> {
        /**
         * A null response is forwarded as a null theme, not skipped.
         */
        override suspend fun emit(value: SiteConfigResponse?) = this.downstream.emit(value?.siteTheme)
    }
}
