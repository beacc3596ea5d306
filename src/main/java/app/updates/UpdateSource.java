package app.updates;

/**
 * Stand-in for the app-store update service, which cannot be had here: only the listener type
 * that DelegatingSupplier unregisters.
 */
public interface UpdateSource {
    interface Callback {
    }
}
