package app.login2;

import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * Binds to a Custom Tabs service and keeps the connected session until the service is lost.
 */
public final class CustomTabsConnector implements ConnectionListener {
    public r.a_2 session;
    public CustomTabsConnectionCallback connection;

    @Override
    public final void onServiceLost() {
        session = null;
    }

    @Override
    public final void onServiceConnected(r.b_2.a client) {
        session = client;

        // A RemoteException from the call on the client is ignored, and the session stays set.
        try {
            ((b.a_2) client.b).m();
        } catch (RemoteException ignored) {
            // Failures here are ignored.
        }
    }

    public final void bindService(h.f_2 activity) {
        // Binding is attempted only while no session is held and f7.b_2.k finds a package name;
        // otherwise the call does nothing.
        if (session == null) {
            String packageName = f7.b_2.k(activity);
            if (packageName != null) {
                CustomTabsConnectionCallback callback = new CustomTabsConnectionCallback();
                // The callback holds this connector only weakly, so the binding does not keep it
                // alive.
                callback.connectionRef = new WeakReference<>(this);
                connection = callback;
                Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
                if (!TextUtils.isEmpty(packageName)) {
                    intent.setPackage(packageName);
                }

                // BIND_AUTO_CREATE | BIND_WAIVE_PRIORITY
                activity.bindService(intent, callback, 33);
            }
        }

    }
}
