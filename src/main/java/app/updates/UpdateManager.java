package app.updates;

/**
 * Stand-in for the app-store update manager, which cannot be had here: nothing registers with it,
 * and it never has an update to report.
 */
public final class UpdateManager implements UpdateListenerRegistry {
    @Override
    public final void unregisterListener(UpdateSource.Callback callback) {
        // Nothing was registered, so there is nothing to remove.
    }
}
