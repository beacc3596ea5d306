package o5;

import app.updates.UpdateSource;

/**
 * Stand-in for the app-store update manager, which cannot be had here: nothing registers with it,
 * and it never has an update to report.
 */
public final class a_2 implements l5.g_2 {
    @Override
    public final void d(UpdateSource.Callback callback) {
        // Nothing was registered, so there is nothing to remove.
    }
}
