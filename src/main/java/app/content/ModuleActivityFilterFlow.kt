/*
 * Passes on only those activity lifecycle events whose activity class is exactly ModuleActivity.
 * Each collect subscribes to the source anew, through a fresh collector that drops every other
 * event.
 */
package app.content

import activity.ActivityClassAndLifecycleEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import welbemex.tordelor.activity.ModuleActivity

internal class ModuleActivityFilterFlow(
    private val source: Flow<ActivityClassAndLifecycleEvent>,
) : Flow<ActivityClassAndLifecycleEvent> {

    override suspend fun collect(collector: FlowCollector<ActivityClassAndLifecycleEvent>) {
        source.collect(ModuleActivityFilterEmitter(collector))
    }

    private class ModuleActivityFilterEmitter(
        private val downstream: FlowCollector<ActivityClassAndLifecycleEvent>,
    ) : FlowCollector<ActivityClassAndLifecycleEvent> {
        override suspend fun emit(value: ActivityClassAndLifecycleEvent) {
            // Class equality, not instanceof, so events from subclasses of ModuleActivity are
            // dropped too.
            if (value.activityClass != ModuleActivity::class.java) return
            downstream.emit(value)
        }
    }
}

/** The filter, under the name the pipeline controller knows it by. */
internal typealias FilterModuleActivityFlow = ModuleActivityFilterFlow
