package activity;

/**
 * Keeps no state. The monitor argument is not used.
 */
public final class ActivityLifecycleObserver implements q7.g_2
{
    public ActivityLifecycleObserver(ActivityLifecycleMonitor activityLifecycleMonitor) {
    }

    public ActivityLifecycleObserver() {
    }
}
