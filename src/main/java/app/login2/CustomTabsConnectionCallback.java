package app.login2;

import android.content.ComponentName;

import java.lang.ref.WeakReference;

import r.b_2;

public final class CustomTabsConnectionCallback extends b_2 {
    public WeakReference<ConnectionListener> connectionRef;

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // connectionRef must be set before a disconnect arrives. A collected listener is skipped
        // silently.
        ConnectionListener listener = this.connectionRef.get();
        if (listener != null) {
            listener.onServiceLost();
        }

    }
}
