/*
 * Contract for screen-level components: operations to clear the cache, refresh, reset and release,
 * alongside getters that expose the screen state, settings, preferences, view models and two
 * loading indicators. It defines only signatures, and all behaviour comes from the classes that
 * implement it.
 */
package app.components;

import app.content.AppLinkHandler;
import app.content.ConnectivityMessageViewModel;
import content.ScreenStateController;
import content.SettingsController;

import menu.MenuProvider;
import app.modal.ModalDependenciesRegistry;
import preferences.PreferencesProvider;
import settings.ApiSettings;
import app.content.viewmodel.BrowserControlStateModel;

public interface ScreenComponents {
    void clearCache();

    void refresh();

    ApiSettings getApiSettings();

    void release();

    ScreenStateController getScreenState();

    fa.w0_2<Boolean> getLoadingState();

    void reset();

    ModalDependenciesRegistry getContentLoader();

    AppLinkHandler getAppLinkHandler();

    MenuProvider getMenuProvider();

    SettingsController getSettings();

    ConnectivityMessageViewModel getConnectivityViewModel();

    PreferencesProvider getPreferences();

    BrowserControlStateModel getBrowserControlState();

    fa.b1_2 getLoadingFlag();
}
