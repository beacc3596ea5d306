/*
 * Maps every index the tab index flow emits to a TabSelection, one output per input and in the
 * same order. Each collect starts a fresh collection of the source, since nothing is cached.
 */
package app.components

import app.api.TabIndexFlow
import app.tabs.TabSelection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

class SelectedTabFlow(
    private val source: TabIndexFlow,
) : Flow<TabSelection> {
    override suspend fun collect(
        collector: FlowCollector<TabSelection>,
    ) {
        source.collect {
            // A missing or zero index means no tab is selected
            collector.emit(if (it != null && it != 0) TabSelection.Selected(it) else TabSelection.None)
        }
    }
}
