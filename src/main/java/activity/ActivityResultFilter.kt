/*
 * Wraps a flow of activity results so that collecting it passes on only the results whose request
 * code equals the one given at construction.
 */
package activity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filter

/**
 * Filters a flow of [ActivityResult] by [ActivityResult.requestCode]
 */
internal class ActivityResultFilter(
    private val source: Flow<ActivityResult>,
    private val requestCode: Int
) : Flow<ActivityResult> {

    override suspend fun collect(collector: FlowCollector<ActivityResult>) {
        // Each call to collect starts a fresh collection of the source rather than sharing one.
        source
            .filter { it.requestCode == requestCode }
            .collect(collector)
    }
}
