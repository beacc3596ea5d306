package activity;

import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.flow.FlowKt;

import org.koin.core.component.KoinComponent;

/**
 * Keeps no state. It pauses and resumes the WebView timers on the monitor's foreground events.
 */
public final class ActivityLifecycleObserver implements KoinComponent
{
    public ActivityLifecycleObserver(ActivityLifecycleMonitor activityLifecycleMonitor) {
        // WebView timers are process-wide: paused while no activity is in front, resumed with the first.
        FlowKt.launchIn(FlowKt.onEach(activityLifecycleMonitor.getForegroundEventsFlow(), new PauseResumeCollector(this, null)), GlobalScope.INSTANCE);
    }

    public ActivityLifecycleObserver() {
    }
}
