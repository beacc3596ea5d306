package config;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.api.MenusApiResponse;
import menus.MenuData;
import theme.ThemeRegistry;
import welbemex.tordelor.application.TordelorApplication;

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
     * Re-initialised as at the app's start, as on an app switch: the server that the settings name
     * (else the app's own), no device id and none of the old site's data.
     */
    public static void init(Context context) {
        serverUrl = TordelorApplication.getCurrentUrl();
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
    /** The drawer screens to tell when a menu arrives; each removes itself when it finishes. */
    public static final List<MenuItemHolder> menuItems = new CopyOnWriteArrayList<>();

    /** Where the menus reply is asked for: the menus endpoint of the last hello reply. */
    public static volatile String menusUrl;

    private static volatile MenuData navigationMenu;

    private static volatile MenuData userMenu;

    public static MenuData getNavigationMenu() {
        return navigationMenu;
    }

    public static MenuData getUserMenu() {
        return userMenu;
    }

    /** getNavigationMenu() under the name PluginActivity and DrawerToggle use. */
    public static MenuData navigationMenu() {
        return navigationMenu;
    }

    /** getUserMenu() under the name PluginActivity uses. */
    public static MenuData userMenu() {
        return userMenu;
    }

    /**
     * Keeps the menus of a reply and hands each one that is present to the registered screens; a
     * reply without one of the menus leaves the one held before.
     */
    public static void setMenus(MenusApiResponse menus) {
        if (menus == null) {
            return;
        }
        if (menus.navigationMenuApiResponse != null) {
            navigationMenu = MenuData.of(menus.navigationMenuApiResponse);
            for (MenuItemHolder holder : menuItems) {
                holder.navigationMenuUpdate(navigationMenu);
            }
        }
        if (menus.userMenuApiResponse != null) {
            userMenu = MenuData.of(menus.userMenuApiResponse);
            for (MenuItemHolder holder : menuItems) {
                holder.userMenuUpdate(userMenu);
            }
        }
    }

    /** A screen that shows the navigation and user menus. */
    public interface MenuItemHolder {
        void userMenuUpdate(MenuData newData);

        void navigationMenuUpdate(MenuData newData);
    }
}
