package o5;

import java.util.concurrent.CopyOnWriteArrayList;

import app.updates.UpdateSource;

/**
 * Stand-in for the app-store update manager, which cannot be had here: it keeps the listeners
 * registered with it and never has an update to report.
 */
public final class a_2 implements l5.g_2 {
    public final CopyOnWriteArrayList<UpdateSource.Callback> listeners = new CopyOnWriteArrayList<>();

    public final void register(UpdateSource.Callback callback) {
        listeners.add(callback);
    }

    @Override
    public final void d(UpdateSource.Callback callback) {
        listeners.remove(callback);
    }
}
