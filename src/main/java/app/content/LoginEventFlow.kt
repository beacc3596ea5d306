/*
 * Filters a flow of activity results, passing on only cancelled results for request code 30 whose
 * intent extras contain the "LoginActivity" key.
 */
package app.content

import activity.ActivityResult
import android.app.Activity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoginEventFlow(
    private val upstream: Flow<ActivityResult>
) : Flow<ActivityResult> {

    override suspend fun collect(collector: FlowCollector<ActivityResult>) {
        // Collect into filter.
        upstream.collect(LoginEventFilter(collector))
    }

    /**
     * Each upstream value is either forwarded to the wrapped collector or dropped, so downstream
     * sees a subset in the original order.
     */
    class LoginEventFilter(
        private val collector: FlowCollector<ActivityResult>
    ) : FlowCollector<ActivityResult> {

        override suspend fun emit(value: ActivityResult) {
            if (value.requestCode == 30 && value.resultCode == Activity.RESULT_CANCELED) {
                val data = value.data
                // A result with no intent or no extras is dropped rather than failing.
                if (data != null) {
                    val extras = data.extras
                    if (extras != null) {
                        if (extras.containsKey("LoginActivity")) {
                            collector.emit(value)
                        }
                    }
                }
            }
        }
    }
}
