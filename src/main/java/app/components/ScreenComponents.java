package app.components;

import actionbar.ActionBarViewModel;
import app.content.AppLinkHandler;
import app.content.ConnectivityMessageViewModel;
import content.ScreenStateController;
import content.SettingsController;

import menu.MenuProvider;
import app.modal.ModalDependenciesRegistry;
import preferences.PreferencesProvider;
import kgourl.KgoUrl;
import app.content.viewmodel.BrowserControlStateModel;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import app.content.BackPressChain;

/**
 * A screen's shared state holders and controllers, plus its lifecycle calls.
 */
public interface ScreenComponents {
    void clearCache();

    void refresh();

    KgoUrl getApiSettings();

    void release();

    ScreenStateController getScreenState();

    MutableStateFlow<Boolean> getLoadingState();

    void reset();

    ModalDependenciesRegistry getContentLoader();

    AppLinkHandler getAppLinkHandler();

    MenuProvider getMenuProvider();

    SettingsController getSettings();

    ConnectivityMessageViewModel getConnectivityViewModel();

    PreferencesProvider getPreferences();

    BrowserControlStateModel getBrowserControlState();

    /**
     * Returns a different type from getLoadingState, so the two are not interchangeable.
     */
    MutableSharedFlow getLoadingFlag();

    /**
     * The same settings as getApiSettings, under the name the login screen asks for.
     */
    KgoUrl getRouter();

    /**
     * The same registry as getContentLoader, under the name the modal dialog asks for.
     */
    ModalDependenciesRegistry modalDependenciesRegistry();

    AppLinkHandler linkHandler();

    BackPressChain navigator();

    BrowserControlStateModel contentViewModel();

    ActionBarViewModel actionBarViewModel();

    MutableStateFlow<Boolean> keyboardVisible();

    EntryPointDependenciesImpl.ActivityResults activityResults();
}
