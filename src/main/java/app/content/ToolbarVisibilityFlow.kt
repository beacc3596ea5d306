package app.content

import app.api.SiteConfigResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Determines toolbar visibility from site config.
 * When there is no site config, the toolbar is shown.
 */
internal class ToolbarVisibilityFlow(
    private val source: Flow<SiteConfigResponse?>,
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(ToolbarVisibilityEmitter(collector))
    }

    /**
     * Each source value yields exactly one Boolean, in the same order.
     */
    private class ToolbarVisibilityEmitter(
        private val downstream: FlowCollector<Boolean>,
    ) : FlowCollector<SiteConfigResponse?> {
        override suspend fun emit(value: SiteConfigResponse?) {
            // The toolbar is hidden only when a config exists and reports no top nav bar.
            val hideToolbar = value != null && !value.siteHomeHasTopNavBar
            downstream.emit(!hideToolbar)
        }
    }
}
