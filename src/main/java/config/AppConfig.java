package config;

import android.content.Context;

import theme.ThemeRegistry;

/**
 * What the app holds about the current site between screens: its server URL, the device id the
 * server gave, and its theme. Setting the theme, or reloading, tells the screens registered in
 * ThemeRegistry.
 */
public final class AppConfig {

    /** The shared instance handed out by the service factory. */
    public static final AppConfig INSTANCE = new AppConfig();

    public static volatile String serverUrl;

    /** The X-Tordelor-Device value of the last hello reply. */
    public static volatile String device;

    private static volatile ThemeRegistry siteTheme;

    public AppConfig() {
    }

    /** Switches to the site at serverUrl; reload() then drops what was held for the old one. */
    public AppConfig(String serverUrl) {
        AppConfig.serverUrl = serverUrl;
    }

    /**
     * Forgets the current site altogether, as on an app switch: server URL, device id and the
     * site's data.
     */
    public static void init(Context context) {
        serverUrl = null;
        device = null;
        reload();
    }

    /**
     * Drops the data held for the site, so screens fall back to their defaults until the site's
     * replies come in again, and tells the theme listeners.
     */
    public static void reload() {
        siteTheme = null;
        ThemeRegistry.notifyThemeUpdated();
    }

    public static ThemeRegistry getSiteTheme() {
        return siteTheme;
    }

    public static void setSiteTheme(ThemeRegistry theme) {
        siteTheme = theme;
        ThemeRegistry.notifyThemeUpdated();
    }
}
