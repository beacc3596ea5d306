package app.updates;

/** Stand-in for the update service's listener registry: unregisterListener removes a listener. */
public interface UpdateListenerRegistry {
    void unregisterListener(UpdateSource.Callback callback);
}
