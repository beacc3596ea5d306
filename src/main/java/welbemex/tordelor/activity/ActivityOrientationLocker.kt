package welbemex.tordelor.activity

import activity.ActivityLifecycleMonitor
import activity.OrientationLockerCoroutine
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.plus

/**
 * Phones show the app in portrait: every activity that comes to the front is locked as it arrives
 * (OrientationLockerCoroutine leaves tablets as they are).
 */
class ActivityOrientationLocker(private val monitor: ActivityLifecycleMonitor) {

    @Suppress("UNCHECKED_CAST")
    fun launchIn(scope: CoroutineScope): Job =
        monitor.activityFlow
            .filterNotNull()
            .onEach(OrientationLockerCoroutine(2, null) as suspend (AppCompatActivity) -> Unit)
            // Activities are only touched on the main thread.
            .launchIn(scope + Dispatchers.Main)
}
