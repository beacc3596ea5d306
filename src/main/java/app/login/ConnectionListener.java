/*
 * Receives a connected Custom Tabs client, or notice that its service went away.
 */
package app.login;

import androidx.browser.customtabs.CustomTabsClient;

public interface ConnectionListener {
    void onServiceLost();

    void onServiceConnected(CustomTabsClient client);
}
