package app.login;

import java.lang.ref.WeakReference;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsClient;

import helper.PackageUtils;

/**
 * Binds to a Custom Tabs service and keeps the connected session until the service is lost.
 */
public final class CustomTabsConnector implements ConnectionListener {
    public CustomTabsClient session;
    public CustomTabsConnectionCallback connection;

    @Override
    public final void onServiceLost() {
        session = null;
    }

    @Override
    public final void onServiceConnected(CustomTabsClient client) {
        session = client;

        // A RemoteException from the call on the client is ignored, and the session stays set.
        client.warmup(0L);
    }

    public final void bindService(AppCompatActivity activity) {
        // Binding is attempted only while no session is held and PackageUtils.getCustomTabsPackage
        // finds a package name; otherwise the call does nothing.
        if (session == null) {
            String packageName = PackageUtils.getCustomTabsPackage(activity);
            if (packageName != null) {
                CustomTabsConnectionCallback callback = new CustomTabsConnectionCallback();
                // The callback holds this connector only weakly, so the binding does not keep it
                // alive.
                callback.connectionRef = new WeakReference<>(this);
                connection = callback;
                // BIND_AUTO_CREATE | BIND_WAIVE_PRIORITY; the library call also hands the callback the
                // application context that its onServiceConnected requires.
                CustomTabsClient.bindCustomTabsService(activity, packageName, callback);
            }
        }

    }
}
