/*
 * Tracks the app's activities through the Application lifecycle callbacks and publishes what it
 * sees as coroutine flows. Every callback except save-instance-state emits the activity class and
 * its lifecycle event to a replaying shared flow. The started and stopped callbacks keep a count
 * of started activities other than HostActivity. That count drives a foreground flag, and a
 * foreground event is emitted only when the count moves between zero and one. The created, started
 * and resumed callbacks may set the current activity, and the stopped and destroyed callbacks
 * clear it only if it is that same instance.
 */
package activity

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

/**
 * This class monitors the lifecycle events of activities and maintains a reference
 * to the current Activity, or null. The HostActivity is ignored. It uses StateFlow
 * for the current activity so that the last one is always tracked.
 */
class ActivityLifecycleMonitor : Application.ActivityLifecycleCallbacks {

    /**
     * True exactly while activityCount is above zero; this class writes it only through
     * setActivityCount.
     */
    val foregroundState = MutableStateFlow(false)
    val foregroundFlow = foregroundState.asStateFlow()
    /**
     * Starts minus stops of non-host activities. Example: A starts (1), B starts (2), A stops (1),
     * so the app stays in the foreground and no event is emitted.
     */
    var activityCount = 0
        private set
    private val activityState = MutableStateFlow<AppCompatActivity?>(null)
    val activityFlow = activityState.asStateFlow()
    /**
     * With a subscriber, the unlimited extra buffer means tryEmit never fails. With no subscriber
     * and no replay, an emitted value is dropped, so resumes that happen before anyone collects
     * are lost.
     */
    val resumeEvents = MutableSharedFlow<Activity>(extraBufferCapacity = Int.MAX_VALUE)
    val foregroundEvents = MutableSharedFlow<ForegroundEvent>(extraBufferCapacity = Int.MAX_VALUE)

    val foregroundEventsFlow = foregroundEvents.asSharedFlow()
    sealed class ForegroundEvent {
        data class FirstEnteringForeground(@JvmField val activity: Activity) : ForegroundEvent()
        data class LastEnteringBackground(@JvmField val activity: Activity) : ForegroundEvent()
    }

    /**
     * With replay = 1, a new collector at once receives the most recent lifecycle event of any
     * activity.
     */
    val lifecycleEvents = MutableSharedFlow<ActivityClassAndLifecycleEvent>(
        replay = 1,
        extraBufferCapacity = Int.MAX_VALUE
    )

    val lifecycleEventsFlow = lifecycleEvents.asSharedFlow()


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        lifecycleEvents.tryEmit(
            ActivityClassAndLifecycleEvent(
                activity::class.java,
                Lifecycle.Event.ON_CREATE
            )
        )
        // A created activity can become current before it is started, provided it passes the
        // filter in setCurrentActivity.
        setCurrentActivity(activity)
    }

    /**
     * Shares the instance lock with onActivityStopped, so the count update and its check against 1
     * cannot interleave with a stop.
     */
    @Synchronized
    override fun onActivityStarted(activity: Activity) {

        lifecycleEvents.tryEmit(
            ActivityClassAndLifecycleEvent(
                activity::class.java,
                Lifecycle.Event.ON_START
            )
        )
        setCurrentActivity(activity)

        // HostActivity is left out of the count, so the host alone never puts the app in the
        // foreground.
        if (activity !is HostActivity) {
            setActivityCount(activityCount + 1)
            // Emitted only on the 0 to 1 transition; later starts just raise the count.
            if (activityCount == 1) {
                foregroundEvents.tryEmit(ForegroundEvent.FirstEnteringForeground(activity))
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {

        lifecycleEvents.tryEmit(
            ActivityClassAndLifecycleEvent(
                activity::class.java,
                Lifecycle.Event.ON_RESUME
            )
        )

        setCurrentActivity(activity)
        // The host activity still gets its lifecycle event above, and setCurrentActivity ignores
        // it.
        if (activity is HostActivity) {
            // skip the host activity
            return
        }
        // Resume events carry only AppCompatActivity instances; other activity types still emit
        // ON_RESUME above.
        if (activity is AppCompatActivity) {
            resumeEvents.tryEmit(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {

        lifecycleEvents.tryEmit(
            ActivityClassAndLifecycleEvent(
                activity::class.java,
                Lifecycle.Event.ON_PAUSE
            )
        )
    }

    @Synchronized
    override fun onActivityStopped(activity: Activity) {

        lifecycleEvents.tryEmit(
            ActivityClassAndLifecycleEvent(
                activity::class.java,
                Lifecycle.Event.ON_STOP
            )
        )

        // The current activity is cleared only if it is the one being stopped. When moving from A
        // to B, B is usually created and started before A stops, so B stays current.
        activityState.update { h ->
            if (h == activity) null else h
        }
        if (activity !is HostActivity) {
            setActivityCount(activityCount - 1)
            // Emitted only on the 1 to 0 transition and carries the last activity that stopped.
            if (activityCount == 0) {
                foregroundEvents.tryEmit(ForegroundEvent.LastEnteringBackground(activity))
            }
        }
    }

    /**
     * No lifecycle event is published for state saving.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        lifecycleEvents.tryEmit(
            ActivityClassAndLifecycleEvent(
                activity::class.java,
                Lifecycle.Event.ON_DESTROY
            )
        )

        // Uses the same compare-and-clear as onActivityStopped, so a destroyed activity that is
        // not current leaves the current one in place.
        activityState.update { h ->
            if (h == activity) null else h
        }
    }



    /**
     * Activities that fail this filter leave the current value unchanged; they do not clear it.
     */
    private fun setCurrentActivity(activity: Activity) {
        if (activity is AppCompatActivity && activity !is HostActivity &&
            !activity.isFinishing && !activity.isDestroyed
        ) {
            activityState.value = activity
        }
    }


    // waits for a current activity that is neither finishing nor destroyed
    suspend fun getActivity(): AppCompatActivity =
        activityFlow.filterNotNull().filter { !it.isFinishing && !it.isDestroyed }.first()

    /**
     * The lock is reentrant, so the synchronized callbacks can call this. Count and flag are
     * written together under one lock.
     */
    @Synchronized private fun setActivityCount(value: Int) {
        activityCount = value
        foregroundState.value = activityCount > 0
    }
}
