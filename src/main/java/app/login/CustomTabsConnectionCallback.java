/*
 * Forwards Custom Tabs service connection events to a listener that is held only weakly, so the
 * binding does not keep that listener alive.
 */
package app.login;

import android.content.ComponentName;

import java.lang.ref.WeakReference;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

public final class CustomTabsConnectionCallback extends CustomTabsServiceConnection {
    /**
     * Must be set before the service connects. Once the listener has been collected, get() returns
     * null and events are silently dropped.
     */
    public WeakReference<ConnectionListener> connectionRef;

    @Override
    public final void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        ConnectionListener listener = this.connectionRef.get();
        if (listener != null) {
            listener.onServiceConnected(client);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        ConnectionListener listener = this.connectionRef.get();
        if (listener != null) {
            listener.onServiceLost();
        }

    }
}
