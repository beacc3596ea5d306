package app.diagnostics;

import timber.log.Timber;

/**
 * Stand-in for the analytics service, which this build does not have: events go to the log, and
 * only when the device allows tracking.
 */
public final class Logger {
    public final void log(Object event, boolean trackingEnabled) {
        if (trackingEnabled) {
            Timber.i("analytics event: %s", event);
        }
    }
}
