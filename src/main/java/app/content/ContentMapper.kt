package app.content

import theme.ToolbarConfig
import hc.ToolbarHolder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A null holder is passed on as null rather than dropped, so downstream still sees it.
 */
class ContentMapper(
    public val upstream: Flow<ToolbarHolder?>,
) : Flow<ToolbarConfig?> {
    public override suspend fun collect(collector: FlowCollector<ToolbarConfig?>) {
        upstream.collect(MapCollector(collector))
    }

    public class MapCollector(
        private val result: FlowCollector<ToolbarConfig?>,
    ) : FlowCollector<ToolbarHolder?> {
        public override suspend fun emit(value: ToolbarHolder?) {
            result.emit(value?.toolbarConfig)
        }
    }
}
