package l5;

import app.updates.UpdateSource;

/** Stand-in for the update service's listener registry: d removes a listener. */
public interface g_2 {
    void d(UpdateSource.Callback callback);
}
