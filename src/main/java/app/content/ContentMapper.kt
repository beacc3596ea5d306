/*
 * Maps a site-theme flow to toolbar configs by wrapping each collector, giving one emission per
 * upstream value.
 */
package app.content

import theme.ToolbarConfig
import theme.SiteTheme
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ContentMapper(
    public val upstream: Flow<SiteTheme?>,
) : Flow<ToolbarConfig?> {
    public override suspend fun collect(collector: FlowCollector<ToolbarConfig?>) {
        upstream.collect(MapCollector(collector))
    }

    public class MapCollector(
        private val result: FlowCollector<ToolbarConfig?>,
    ) : FlowCollector<SiteTheme?> {
        public override suspend fun emit(value: SiteTheme?) {
            // A null theme emits null instead of being dropped.
            result.emit(value?.toolbarConfig)
        }
    }
}
