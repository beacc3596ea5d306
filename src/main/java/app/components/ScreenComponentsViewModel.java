package app.components;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import actionbar.ActionBarViewModel;
import app.content.AppLinkHandler;
import app.content.BackPressChain;
import app.content.ConnectivityBannerKt;
import app.content.viewmodel.BrowserControlStateModel;
import di.EntryPoints;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * A screen's ScreenComponents, kept across configuration changes by the screen's ViewModelStore.
 * Everything is the application's single EntryPointDependenciesImpl, so a recreated screen finds
 * the same link handler, navigator and content as before.
 */
public final class ScreenComponentsViewModel extends AndroidViewModel {
    public final EntryPointDependenciesImpl dependencies;
    private ActionBarViewModel actionBarViewModel;

    public ScreenComponentsViewModel(Application application) {
        super(application);
        this.dependencies = EntryPoints.instance.get(application);
    }

    public final AppLinkHandler linkHandler() {
        return this.dependencies.linkHandler();
    }

    public final BackPressChain navigator() {
        return this.dependencies.navigator();
    }

    public final BrowserControlStateModel contentViewModel() {
        return this.dependencies.contentViewModel();
    }

    public final MutableStateFlow<Boolean> keyboardVisible() {
        return this.dependencies.keyboardVisible();
    }

    public final EntryPointDependenciesImpl.ActivityResults activityResults() {
        return this.dependencies.activityResults();
    }

    /**
     * The screen's action bar: one per screen component, made on first use and closed with it, so a
     * recreated activity keeps the same one.
     */
    public final synchronized ActionBarViewModel actionBarViewModel() {
        if (this.actionBarViewModel == null) {
            EntryPointDependenciesImpl dependencies = this.dependencies;
            this.actionBarViewModel = new ActionBarViewModel(dependencies.getSiteState(), dependencies.getContentNavigator(), dependencies.getSiteState().themeState, dependencies.getConnectivityViewModel(), dependencies.getBrowserControlState());
            addCloseable(this.actionBarViewModel);
            UserMenuItemKt.launchUserMenuItem(dependencies, this.actionBarViewModel);
            ConnectivityBannerKt.launchConnectivityBanner(dependencies, this.actionBarViewModel.scope);
        }
        return this.actionBarViewModel;
    }
}
