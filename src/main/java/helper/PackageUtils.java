package helper;

import android.content.Context;

import androidx.browser.customtabs.CustomTabsClient;

/**
 * Looks up the browser that serves Custom Tabs.
 */
public final class PackageUtils {

    private PackageUtils() {
    }

    /**
     * The package of the user's default browser when it supports Custom Tabs, else of another
     * browser that does; null when none does and the login must go to the plain browser.
     */
    public static String getCustomTabsPackage(Context context) {
        return CustomTabsClient.getPackageName(context, null);
    }
}
