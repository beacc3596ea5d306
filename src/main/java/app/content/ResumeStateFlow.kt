/*
 * Turns activity lifecycle events into a Boolean flow: true on resume, false on pause, with every
 * other event dropped.
 */
package app.content

import activity.ActivityClassAndLifecycleEvent
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ResumeStateFlow(
    private val upstream: Flow<ActivityClassAndLifecycleEvent>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(ResumeStateCollector(collector))
    }

    class ResumeStateCollector(
        private val collector: FlowCollector<Boolean>
    ) : FlowCollector<ActivityClassAndLifecycleEvent> {

        /**
         * The activity class is ignored, so resumes from different activities each emit true, and
         * repeated values are not collapsed.
         */
        override suspend fun emit(value: ActivityClassAndLifecycleEvent) {
            val broadcastState: Boolean? =
            when (value.lifecycleEvent) {
                Lifecycle.Event.ON_RESUME -> true
                Lifecycle.Event.ON_PAUSE -> false
                else -> null
            }

            // Null marks events other than resume and pause, which emit nothing.
            if (broadcastState != null) {
                collector.emit(broadcastState)
            }
        }
    }
}
