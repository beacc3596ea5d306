/*
 * Each invocation builds or fetches one application service, picked by the selector given at
 * construction, from the shared container's context, coroutine scope, lazies and site state flows.
 * Several cases construct further MainServiceFactory, ActionHandler, NavigationHandler or
 * ComponentProvider instances with fixed selectors and wire them in as callbacks. Selector 11
 * supplies the app's shared preferences, and selector 6 passes that factory to MetaDataProvider.
 * Selectors 13 and 14 read the latest site configuration at call time. The default case resets
 * stored state and returns Unit. Every other case returns its service, and a fetch can return null
 * when no configuration has arrived yet.
 */
package app.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;

import activity.ActivityLifecycleMonitor;
import activity.TaskRunner;

import androidx.fragment.app.DialogFragment;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.StateFlow;

import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import app.api.PreferenceStore;
import app.api.SiteConfigResponse;
import app.biometric.BiometricChecker;
import app.biometric.BiometricKeyManager;
import app.bottomnav.BottomNavControl;
import app.content.ConnectivityMessageViewModel;
import app.content.ContentPipelineController;
import app.content.ContentRequestRunner;
import app.content.viewmodel.NavigationMenuViewModel;
import app.content.viewmodel.TabbedContentViewModel;
import app.ixnerix.ClearAllAction;
import app.display.Bounds;
import app.display.Viewport;
import app.errors.ContentRequestErrorHandler;
import app.login.LoginStorageCleaner;
import app.menu.MenuItemsSource;
import app.metadata.MetaDataProvider;
import app.modal.ModalContentPresenter;
import app.modal.ModalDependenciesRegistry;
import app.network.CookieSync;
import tordelor.network.SiteRepository;
import app.resources.ResourceProvider;
import app.routing.ContentRequestRoute;
import app.routing.ContextActionRoute;
import app.routing.DefaultRoute;
import app.routing.Route;
import app.routing.RouteList;
import app.routing.StaticRoute;
import stack.ContentStackBuilder;
import auth.AuthPreferences;
import app.tabs.BottomNavState;
import app.toolbar.ToolbarHelper;
import kgourl.ApiConfig;
import app.usermenu.UserMenuPresenter;

import org.json.JSONObject;

import timber.log.Timber;

public final class MainServiceFactory implements Function0 {
    public final EntryPointDependenciesImpl container;
    public final int selector;

    public MainServiceFactory(EntryPointDependenciesImpl entryPointDependenciesImpl, int i) {
        this.selector = i;
        this.container = entryPointDependenciesImpl;
    }

    @Override
    public final Object invoke() {
        ActionHandler actionHandler;
        Bundle bundle;
        JSONObject siteList;
        int i = this.selector;
        // It stays null unless case 13 finds both a site configuration and its theme.
        Bounds bounds = null;
        EntryPointDependenciesImpl entryPointDependenciesImpl = this.container;
        switch (i) {
            case 0:
                // The one bottom navigation state, built from the tabs' pipelines (ComponentInitializer kind 50).
                return (BottomNavState) entryPointDependenciesImpl.globalPreferencesLazy.getValue();
            case 1:
                return new ToolbarHelper(entryPointDependenciesImpl.context, entryPointDependenciesImpl.getNotificationsRepository());
            case 2:
                // The view model's scope is the container's scope with the main dispatcher added,
                // so its coroutines run on the main thread.
                return new ConnectivityMessageViewModel(entryPointDependenciesImpl.networkStatusFlow, entryPointDependenciesImpl.getNotificationsRepository(), CoroutineScopeKt.plus(entryPointDependenciesImpl.coroutineScope, Dispatchers.getMain()));
            case 3:
                ActivityLifecycleMonitor activityLifecycleMonitor = entryPointDependenciesImpl.getActivityLifecycleMonitor();
                // The controller receives a reference to the monitor's suspending getActivity
                // rather than an activity, so it can find the activity that is current when it
                // needs one.
                EntryPointDependenciesImpl.BottomNavActivityRef bottomNavActivityRef = new EntryPointDependenciesImpl.BottomNavActivityRef(1, activityLifecycleMonitor, ActivityLifecycleMonitor.class, "getActivity", "getActivity(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0);
                Integer num = com.pyxismobile.iUSF2.ui.activity.R.id.bottom_navigation;
                return new BottomNavControl(bottomNavActivityRef, num);
            case 4:
                Context context = entryPointDependenciesImpl.context;
                Resources resources = context.getResources();
                return new ResourceProvider(resources);
            case 5:
                return new MenuItemsSource(entryPointDependenciesImpl.coroutineScope);
            case 6:
                // MetaDataProvider receives the factory rather than the preferences, so the
                // preferences are only opened when the provider invokes it.
                MainServiceFactory preferencesFactory = new MainServiceFactory(entryPointDependenciesImpl, 11);
                Context context5 = entryPointDependenciesImpl.context;
                try {
                    // A NameNotFoundException for the app's own package name is rethrown unchecked
                    // through sneakyThrow, so invoke need not declare it.
                    bundle = context5.getPackageManager().getApplicationInfo(context5.getPackageName(), 128).metaData;
                } catch (PackageManager.NameNotFoundException e) {
                    throw sneakyThrow(e);
                }
                return new MetaDataProvider(preferencesFactory, bundle);
            case 7:
                Context context2 = entryPointDependenciesImpl.context;
                actionHandler = new ActionHandler(entryPointDependenciesImpl, 0);
                NavigationHandler navigationHandler = new NavigationHandler(entryPointDependenciesImpl, 1);
                // Routes are listed in a fixed order: static, context action, content request, and
                // DefaultRoute last. The content request route gets NavigationHandler selector 1,
                // which launches a SubmitRequestCoroutine on the content navigator for each Tab it
                // receives.
                return new RouteList(CollectionsKt.listOf(new Route[]{new StaticRoute(), new ContextActionRoute(context2, actionHandler), new ContentRequestRoute(entryPointDependenciesImpl.context, navigationHandler), new DefaultRoute()}));
            case 8:
                GlobalScope coroutineScopeWrapper = entryPointDependenciesImpl.coroutineScope;
                ModalDependenciesRegistry contentLoader = entryPointDependenciesImpl.getContentLoader();
                StateFlow observableState = entryPointDependenciesImpl.getSiteState().contentUpdates;
                ContentRequestErrorHandler contentCache = entryPointDependenciesImpl.getContentCache();
                ActivityLifecycleMonitor activityLifecycleMonitor2 = entryPointDependenciesImpl.getActivityLifecycleMonitor();
                EntryPointDependenciesImpl.ModalActivityRef modalActivityRef = new EntryPointDependenciesImpl.ModalActivityRef(1, activityLifecycleMonitor2, ActivityLifecycleMonitor.class, "getActivity", "getActivity(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0);
                // The presenter takes the site configuration as a StateFlow, not a snapshot, and
                // looks up the activity through a reference, so both reflect the latest values
                // when content is shown.
                return new ModalContentPresenter(coroutineScopeWrapper, contentLoader, observableState, contentCache, modalActivityRef, (ContentStackBuilder) entryPointDependenciesImpl.menuStateLazy.getValue(), (ContentRequestRunner) entryPointDependenciesImpl.contentRequestRunnerLazy.getValue(), (MenuItemsSource) entryPointDependenciesImpl.menuItemsLazy.getValue());
            case 9:
                // The tabs' initializer (Modo4ContentInitializer), the one the log-in outcomes reset the tabs through.
                return entryPointDependenciesImpl.getContentInitializer();
            case 10:
                return new BiometricKeyManager(new BiometricChecker(entryPointDependenciesImpl.context));
            case 11:
                Context context3 = entryPointDependenciesImpl.context;
                // The file name is the package name plus "_preferences", the same name the
                // platform's default shared preferences use. For a package named example.app, the
                // file is example.app_preferences.
                SharedPreferences sharedPreferences = context3.getSharedPreferences(context3.getPackageName() + "_preferences", 0);
                return sharedPreferences;
            case 12:
                return (PreferenceStore) entryPointDependenciesImpl.appSettingsLazy.getValue();
            case 13:
                // The configuration is read on each invocation. A null configuration or a null
                // siteTheme makes this case return null instead of throwing.
                SiteConfigResponse siteConfigResponse = (SiteConfigResponse) entryPointDependenciesImpl.getSiteState().contentUpdates.getValue();
                if (siteConfigResponse != null) {
                    Viewport viewport = siteConfigResponse.siteTheme;
                    if (viewport != null) {
                        bounds = viewport.bounds;
                    }
                }
                return bounds;
            case 14:
                // This returns the latest site configuration, which is null until one has been
                // received.
                return (SiteConfigResponse) entryPointDependenciesImpl.getSiteState().contentUpdates.getValue();
            default:
                // Clears all stored preferences and cookies, then closes any open modal content.
                Context context4 = entryPointDependenciesImpl.context;
                ComponentProvider componentProvider = new ComponentProvider(entryPointDependenciesImpl, 13);
                // Global preferences are always cleared, while the secondary store is cleared only
                // when it exists.
                AuthPreferences.getGlobalPreferences().edit().clear().apply();
                if (AuthPreferences.getSecondaryPreferences() != null) {
                    AuthPreferences.getSecondaryPreferences().edit().clear().apply();
                }
                HashSet hashSet = new HashSet();
                // The site id list is read from "SiteIdsList" only when nothing is cached yet.
                // Once the cache holds a value, that string is used as it stands.
                if (AuthPreferences.siteIdsCache == null) {
                    AuthPreferences.siteIdsCache = AuthPreferences.readString("SiteIdsList", null);
                }
                try {
                    siteList = AuthPreferences.siteIdsCache != null ? new JSONObject(AuthPreferences.siteIdsCache) : null;
                } catch (Exception e) {
                    siteList = new JSONObject();
                    Timber.d("getSiteListAsJSON Exception: " + e, new Object[0]);
                }
                if (siteList != null) {
                    Iterator keys = siteList.keys();
                    while (keys.hasNext()) {
                        // The keys of the JSON object are the site ids. Each one's preferences are
                        // cleared below, and any site whose preferences lookup returns null is
                        // skipped.
                        hashSet.add((String) keys.next());
                    }
                }
                Iterator it = hashSet.iterator();
                while (it.hasNext()) {
                    SharedPreferences sitePreferences = AuthPreferences.getSitePreferences((String) it.next());
                    if (sitePreferences != null) {
                        sitePreferences.edit().clear().apply();
                    }
                }
                // One TaskRunner with a counter starting at 2 is handed both to the locked
                // clear-all launch and to CookieSync.clearCookies, so the two clearing paths share
                // that counter and the ComponentProvider callback.
                AtomicInteger atomicInteger = new AtomicInteger(2);
                TaskRunner taskRunner = new TaskRunner(1, atomicInteger, componentProvider);
                Timber.i("clearing all cookies - RESET", new Object[0]);
                // The clear-all launch runs under CookieSync.lock only when that lock exists.
                // clearCookies below runs in every case.
                if (CookieSync.lock != null) {
                    synchronized (CookieSync.lock) {
                        EntryPointDependenciesKt.launchClearAllCookies(taskRunner);
                    }
                }
                CookieSync.clearCookies(context4, taskRunner);
                ModalContentPresenter contentPresenter = entryPointDependenciesImpl.getContentPresenter();
                DialogFragment fragment = contentPresenter.fragment;
                if (fragment != null) {
                    fragment.dismiss();
                }
                // The reference is set to null even when no fragment was open, so the presenter
                // never keeps a dismissed dialog.
                contentPresenter.fragment = null;
                return Unit.INSTANCE;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic casts are erased at runtime, so this cast never fails and the original checked
        // exception is thrown unchanged. The RuntimeException return type only lets callers write
        // throw sneakyThrow(e); the method never returns.
        throw (T) thrown;
    }
}
