package app.components

import activity.ActivityLifecycleObserver
import welbemex.tordelor.application.TordelorApplication

/**
 * The WebView timers follow the app's activities from the start of its graph: paused when the last
 * one goes to the background, resumed when the first comes to the front.
 */
fun EntryPointDependenciesImpl.startWebViewTimers() {
    // Only the app's own Application tracks the activities (getActivityLifecycleMonitor).
    if (context !is TordelorApplication) return
    ActivityLifecycleObserver(getActivityLifecycleMonitor())
}
