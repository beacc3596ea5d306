package app.components

import app.api.ApiResponseFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

// Internal, as its source type ApiResponseFlow is (a public class cannot take it).
internal class InvertedFlagFlow(
    private val source: ApiResponseFlow,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect {
            // Only an explicit false disables badges. A null response or a null flag emits true.
            val isBadgeDisabled = it?.isShowUnreadMessageCountBadges == false
            collector.emit(!isBadgeDisabled)
        }
    }
}
