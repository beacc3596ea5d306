package app.components;

import tordelor.auth.ExternalAuthenticator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.os.Bundle;
import session.SessionStore;

import activity.ActivityLifecycleMonitor;
import app.api.ApiRequestRunner;
import app.api.ApiSequencer;
import app.api.PreferenceStore;
import app.content.AppLinkHandler;
import app.content.BackPressChain;
import app.content.BackPressHandler;
import app.content.ConnectivityMessageViewModel;
import app.content.ContentPipelineController;
import app.content.ContentPipelineManager;
import app.content.ContentRequestRunner;
import app.content.viewmodel.TabbedContentViewModel;
import content.ContentRequestViewModelLookup;
import app.content.viewmodel.BrowserControlStateModel;
import app.content.viewmodel.SplashViewModel;
import app.content.viewmodel.NavigationMenuViewModel;
import app.api.NavigationMenuDataFlow;
import app.errors.ContentRequestErrorHandler;
import app.location.LocationProviderConfig;
import app.location.LocationSource;
import app.resources.ResourceProvider;
import auth.TokenProvider;
import app.communicate.CommunicateMessages;
import communicate.CommunicateRequests;
import communicate.CommunicateService;
import nativecontent.NativeContentHelper;
import nativecontent.NativeContentPipeline;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.FlowKt;
import content.ScreenStateController;
import content.SettingsController;
import kotlin.jvm.functions.Function0;
import loginparams.LoginParamsHandler;
import sequencer.ApiSequencerHolder;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import preferences.PreferencesProvider;
import stack.ContentStackBuilder;
import tordelor.network.HttpRequestRunner;
import tordelor.network.HttpClientManager;
import app.tabs.BottomNavState;
import welbemex.tordelor.activity.ActivityOrientationLocker;
import welbemex.tordelor.activity.ErrorActivityStarter;
import tordelor.network.SiteRepository;

/**
 * Builds the objects that EntryPointDependenciesImpl holds. Like the other factories, kind picks
 * what invoke() returns and every case reads from host at call time. Kind 12 and any unknown kind
 * return the settings store, which the site state reads as its cache.
 */
public final class ComponentInitializer implements Function0 {
    public final int kind;
    public final EntryPointDependenciesImpl host;

    public ComponentInitializer(EntryPointDependenciesImpl entryPointDependenciesImpl, int i) {
        this.kind = i;
        this.host = entryPointDependenciesImpl;
    }

    @Override
    public final Object invoke() {
        EntryPointDependenciesImpl host = this.host;
        switch (this.kind) {
            case 1:
                // Locating the site needs only a rough fix; a last known one up to five minutes old
                // is used as it is.
                return new LocationSource(new LocationProviderConfig(Criteria.ACCURACY_COARSE, 1000.0f, 10000L), 300000L);
            case 2:
                return new ScreenStateController(host.getConnectivityViewModel().refreshEvents);
            case 3:
                return new SettingsController(host.getContentNavigator().pipelineState);
            case 7:
                return new TokenProvider(host.context);
            case 8:
                // The app's one client: its disk cache, the WebView's cookies and the interceptor.
                return new HttpRequestRunner(HttpClientManager.getClient());
            case 9:
                return new ResourceProvider(host.context.getResources());
            case 10:
                return new ContentRequestErrorHandler((ResourceProvider) host.notificationsRepositoryLazy.getValue(), new EntryPointDependenciesImpl.ErrorHandlerActivityRef(1, host.getActivityLifecycleMonitor(), ActivityLifecycleMonitor.class, "getActivity", "getActivity(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0));
            case 11:
                return new ApiRequestRunner((HttpRequestRunner) host.httpRequestRunnerLazy.getValue(), (ContentRequestErrorHandler) host.errorHandlerLazy.getValue());
            case 13: {
                Context context = host.context;
                Bundle metaData;
                try {
                    metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                } catch (PackageManager.NameNotFoundException e) {
                    metaData = null;
                }
                // An app without meta-data has no site settings in its manifest.
                if (metaData == null) {
                    metaData = new Bundle();
                }
                // Mode 0 is MODE_PRIVATE.
                SharedPreferences sharedPreferences = context.getSharedPreferences((String) null, 0);
                Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
                return new SiteRepository(metaData, sharedPreferences);
            }
            case 14:
                return new ApiSequencer(host.context, host.coroutineScope, (ResourceProvider) host.notificationsRepositoryLazy.getValue(), (ApiRequestRunner) host.apiRequestRunnerLazy.getValue(), (LocationSource) host.locationProvider.getValue(), (SiteRepository) host.siteRepositoryLazy.getValue(), host.eventFlow, host.appLinkChannel, host.pageStateChannel, new EntryPointDependenciesImpl.TimestampedFactory(2, host, EntryPointDependenciesImpl.class, "createLocationRepository", "createLocationRepository(Lapp/location/LocationProviderConfig;J)Lapp/location/LocationProvider;", 0), (ContentRequestErrorHandler) host.errorHandlerLazy.getValue(), new ComponentInitializer(host, 12), new EntryPointDependenciesImpl.LoadAppContent(1, host, EntryPointDependenciesImpl.class, "requireInternetConnectionWithMessage", "requireInternetConnectionWithMessage(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0), new EntryPointDependenciesImpl.InvokeCallback(1, (TokenProvider) host.pluginResultsLazy.getValue(), TokenProvider.class, "getToken", "getToken(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0));
            case 15:
                return new PreferenceStore(new PreferencesProvider(new ComponentInitializer(host, 16)));
            case 16: {
                Context context = host.context;
                // The file PreferenceManager's default preferences use; mode 0 is MODE_PRIVATE.
                return context.getSharedPreferences(context.getPackageName() + "_preferences", 0);
            }
            case 17:
                // A tab's stack shows its log-in pages in the modal dialog; the modal dialog's own
                // stack shows them in itself.
                return new ContentStackBuilder(host.coroutineScope, new EntryPointDependenciesImpl.CreateStackFn(2, host, EntryPointDependenciesImpl.class, "createContentStack", "createContentStack(ZLjava/lang/String;)Lapp/stack/ContentStackViewModel;", 0), new ContentClickHandler(host, 1), new ContentClickHandler(host, 4), null);
            case 18:
                return new ContentPipelineManager(host.coroutineScope, (ContentStackBuilder) host.contentStackBuilderLazy.getValue());
            case 19:
                // The page's full-screen view goes first, then the tabs' stacks.
                return new BackPressChain(new BackPressHandler[]{(ContentPipelineController) host.pipelineControllerLazy.getValue(), host.getContentNavigator()});
            case 20:
                return new AppLinkHandler(host.coroutineScope, host.getSiteState().siteUpdates, host.getSiteState().loginUpdates, new EntryPointDependenciesImpl.TabSettingsMappedFlow(new EntryPointDependenciesImpl.TabSettingsFlow(host.getSettings().settingsFlow)), new EntryPointDependenciesImpl.TabSwitchHandler(2, host, EntryPointDependenciesImpl.class, "requestSwitchTab", "requestSwitchTab(Ljava/lang/Integer;Lapp/content/ContentRequest;)V", 0));
            case 21: {
                // The screen starts on the splash until the site's content replaces it.
                BrowserControlStateModel root = new BrowserControlStateModel();
                root.screenState.setValue(new SplashViewModel());
                // The hello's tabs replace the splash once the site has answered.
                HelloTabsKt.launchHelloTabs(host, root);
                return root;
            }
            case 22:
                return new ConnectivityMessageViewModel(host.networkStatusFlow, (ResourceProvider) host.notificationsRepositoryLazy.getValue(), CoroutineScopeKt.plus(host.coroutineScope, Dispatchers.getMain()));
            case 23:
                return TabContentKt.createScreenDependencies(host);
            case 24:
                return TabContentKt.createContentRequestRunner(host);
            case 25:
                // The pages' view models live on the main thread.
                // Under the name the first commit's factories cast it to (source.ContentSource).
                return new source.ContentSource(CoroutineScopeKt.plus(host.coroutineScope, Dispatchers.getMain()));
            case 26:
                return TabContentKt.createTabbedContent(host);
            case 27:
                // Kind 29 reads the toolbar the controller titles when it is needed.
                return new ContentPipelineController(host.coroutineScope, host.getContentNavigator().pipelineState, (TabbedContentViewModel) host.tabbedContentLazy.getValue(), new ComponentInitializer(host, 29), host.getConnectivityViewModel().refreshEvents, host.getActivityLifecycleMonitor(), (ContentRequestRunner) host.contentRequestRunnerLazy.getValue(), (ContentRequestErrorHandler) host.errorHandlerLazy.getValue(), (ContentRequestViewModelLookup) host.contentSourceLazy.getValue());
            case 28:
                return TabContentKt.createContentDownloader(host);
            case 29:
                // The toolbar view model in the screen's toolbar slot.
                return host.getBrowserControlState().toolbarState.getValue();
            case 30:
                return ModalContentKt.createModalContentPresenter(host);
            case 31:
                // The drawer: the menus reply's navigation menu in the site's theme; a link opens in the tab shown.
                return new NavigationMenuViewModel(new NavigationMenuDataFlow(host.getSiteState().menus), new NavMenuFlow(host.getNavigationFlow()), new ContentClickHandler(host, 2));
            case 40:
                // Log-in pages get a modal dialog of their own, built as the content presenter is.
                return ModalContentKt.createModalContentPresenter(host);
            case 41:
                return new LoginParamsHandler(host.context);
            case 42:
                return LoginRoutingKt.createExternalLoginPresenter(host);
            case 43:
                return new ApiSequencerHolder(host.getActivityLifecycleMonitor());
            case 45:
                return UserMenuItemKt.createUserMenuPresenter(host);
            case 55:
                return new SessionStore();
            case 56:
                return LoginSessionsKt.createSignOutHandler(host);
            case 50:
                return new BottomNavState(host.getContentNavigator());
            case 65:
                return new ActivityOrientationLocker(host.getActivityLifecycleMonitor());
            case 66:
                return new ErrorActivityStarter(host.getActivityLifecycleMonitor());
            case 80:
                return LoginOutcomesKt.createContentInitializer(host);
            case 70:
                // The communicate messages of the site the hello reply names, asked with the app's client.
                return new CommunicateService(FlowKt.filterNotNull(host.getSiteState().siteUpdates), new EntryPointDependenciesImpl.CommunicateGetRequestRef(2, HttpClientManager.getClient(), CommunicateRequests.class, "communicateGetRequest", "communicateGetRequest(Lokhttp3/OkHttpClient;Lcommunicate/CommunicateRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 1));
            case 71:
                return new CommunicateMessages(host.coroutineScope, (CommunicateService) host.communicateServiceLazy.getValue(), (ResourceProvider) host.notificationsRepositoryLazy.getValue());
            case 130:
                // Asks the login API with the token the external log-in returned, at the token API of the hello's authentication.
                return new ExternalAuthenticator(host.coroutineScope, host.getSiteState().siteUpdates, host.eventFlow);
            case 140:
                // As ComponentProvider k5 builds it: the source's kept native content first, then the messaging page.
                return new NativeContentPipeline(new Function2[]{EntryPointDependenciesImpl.NativeViewModelCreator.INSTANCE, new NativeContentHelper((CommunicateService) host.communicateServiceLazy.getValue(), (ResourceProvider) host.notificationsRepositoryLazy.getValue())}, null);
            case 120:
                // The modal dialog's own lookup of its pages' view models (MainServiceFactory k5, read as menuItemsLazy).
                return new app.menu.MenuItemsSource(CoroutineScopeKt.plus(host.coroutineScope, Dispatchers.getMain()));
            default:
                return (PreferenceStore) host.appSettingsLazy.getValue();
        }
    }
}
