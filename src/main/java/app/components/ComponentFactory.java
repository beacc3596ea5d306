/*
 * Builds one of fifteen app components on demand, chosen by the kind set at construction, and c()
 * returns it. Each call constructs a new object from dependencies held by the host, except kind
 * 14, which reads the toolbar model from the browser control state's lazy. Lazy dependencies are
 * read with getValue(), so the first c() call for a kind may trigger their creation, in argument
 * order. Several components receive further ComponentFactory or helper objects bound to the same
 * host, so parts of their creation wait until those are called.
 */
package app.components;

import activity.ActivityLifecycleMonitor;
import api.ApiRequestRunner;
import app.api.ApiSequencer;
import auth.TokenProvider;
import communicate.CommunicateRequests;
import communicate.CommunicateService;
import app.content.ContentPipelineController;
import app.content.ContentPipelineManager;
import app.content.ContentRequestRunner;
import content.SiteRequestSource;
import device.DeviceInfo;
import app.login.ExternalLoginContentPresenter;
import location.ActivityAwaiter;
import location.ActivityAwaiterFactory;
import location.LocationProvider;
import app.login.ParentNavigationResolver;
import menu.MenuProvider;
import app.modal.ModalContentPresenter;
import network.HttpClientFactory;
import tordelor.network.HttpRequestRunner;
import tordelor.network.SiteRepository;
import preferences.Providers;
import tordelor.auth.ExternalAuthenticator;
import site.SiteLocation;
import site.SiteMetadataInfo;
import source.ContentSource;
import stack.ContentStackBuilder;
import toolbar.ToolbarViewModel;
import usermenu.UserMenuItems;
import app.content.viewmodel.NavigationMenuViewModel;
import app.content.viewmodel.TabbedContentViewModel;

public final class ComponentFactory implements s9.a_2 {
    /**
     * Selects the component built by c(); values outside 0 to 14 fall to the default branch, which
     * builds the same preferences provider as kind 0.
     */
    public final int kind;
    /**
     * Source of every dependency passed to the built components.
     */
    public final EntryPointDependenciesImpl host;

    public ComponentFactory(EntryPointDependenciesImpl entryPointDependenciesImpl, int i) {
        this.kind = i;
        this.host = entryPointDependenciesImpl;
    }

    @Override
    public final Object c() {
        EntryPointDependenciesImpl host = this.host;
        switch (this.kind) {
            case 0:
                return Providers.Default.create(host.context, host.getPreferences());
            case 1:
                // The click handler is built with kind 2, and the navigation flow is wrapped in
                // NavMenuFlow before being passed on.
                return new NavigationMenuViewModel(host.getSiteState().apiStatus, new EntryPointDependenciesImpl.NavMenuFlow(host.getNavigationFlow()), new ContentClickHandler(host, 2));
            case 2:
                return new ApiRequestRunner((HttpRequestRunner) host.httpRequestRunnerLazy.getValue(), host.getContentCache());
            case 3:
                return new SiteRequestSource(host.context, host.coroutineScope, (SiteMetadataInfo) host.siteMetadataLazy.getValue(), (SiteLocation) host.siteLocationLazy.getValue(), (DeviceInfo) host.deviceLazy.getValue());
            case 4:
                // Besides the two content sources, it gets a two-argument reference to the host's
                // createContentStack, plus a loader, click handler and component handler bound to
                // this host with kinds 3, 4 and 2.
                return new ContentStackBuilder(host.coroutineScope, new EntryPointDependenciesImpl.BiometricContentFactory(2, host, EntryPointDependenciesImpl.class, "createContentStack", "createContentStack(ZLjava/lang/String;)Lmodolabs/tordelor/content/stack/ContentStack;", 0), new ComponentLoader(host, 3), new ContentClickHandler(host, 4), (ContentSource) host.contentSourceLazy.getValue(), (ContentSource) host.stackSourceLazy.getValue(), new ComponentHandler(host, 2));
            case 5:
                // The request reference is bound to the client returned by
                // HttpClientFactory.getClient() when this branch runs, and site content updates
                // are wrapped before being passed.
                return new CommunicateService(new fa.m0_2(host.getSiteState().contentUpdates), new EntryPointDependenciesImpl.CommunicateGetRequestRef(2, HttpClientFactory.getClient(), CommunicateRequests.class, "communicateGetRequest", "communicateGetRequest(Lokhttp3/OkHttpClient;Lmodolabs/tordelor/api/updated/communicate/CommunicateRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 1));
            case 6:
                // A new ComponentFactory of kind 14 is passed, not the toolbar model itself, so
                // the model is read only when that factory's c() is called.
                return new ContentPipelineController(host.coroutineScope, host.getContentNavigator().pipelineState, (TabbedContentViewModel) host.tabbedContentLazy.getValue(), new ComponentFactory(host, 14), host.getConnectivityViewModel().offlineState, host.getActivityLifecycleMonitor(), (ContentRequestRunner) host.contentRequestRunnerLazy.getValue(), host.getContentCache(), (ContentSource) host.contentSourceLazy.getValue());
            case 7:
                return new MenuProvider(host.coroutineScope);
            case 8:
                // Two references target ModalContentPresenter.show, one on the content presenter
                // and one on the internal login presenter; the third posts requests into the
                // pipeline at the current index.
                return new UserMenuItems(new EntryPointDependenciesImpl.ShowContentRef(1, host.getContentPresenter(), ModalContentPresenter.class, "show", "show(Lmodolabs/tordelor/content/ContentRequest;)V", 0), new EntryPointDependenciesImpl.ShowLoginContentRef(1, host.getInternalLoginPresenter(), ModalContentPresenter.class, "show", "show(Lmodolabs/tordelor/content/ContentRequest;)V", 0), new EntryPointDependenciesImpl.ContentRequestPoster(1, host.getContentNavigator(), ContentPipelineManager.class, "addContentRequestToPipelineAtCurrentIndex", "addContentRequestToPipelineAtCurrentIndex(Lmodolabs/tordelor/content/ContentRequest;Z)V", 0));
            case 9:
                return new ParentNavigationResolver(new ComponentResolver(host, 9));
            case 10:
                return new ExternalLoginContentPresenter(host.coroutineScope, host.getActivityLifecycleMonitor(), new EntryPointDependenciesImpl.ExternalLoginLoader(host, EntryPointDependenciesImpl.class, "loginReferrer", "getLoginReferrer()Lmodolabs/tordelor/kgourl/KgoUrl;", 0), host.getSiteState().loginState, host.resultFlow, new EntryPointDependenciesImpl.ExternalLoginAction(host, null));
            case 11:
                // The activity lifecycle monitor is used twice: inside ActivityAwaiterFactory and
                // as the target of a getActivity reference.
                return new ActivityAwaiter(new ActivityAwaiterFactory(host.context, host.getActivityLifecycleMonitor(), host.resultFlow), new EntryPointDependenciesImpl.AwaiterActivityRef(1, host.getActivityLifecycleMonitor(), ActivityLifecycleMonitor.class, "getActivity", "getActivity(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0));
            case 12:
                return new ExternalAuthenticator(host.coroutineScope, (fa.f_2) host.bottomNavigationLazy.getValue(), host.eventFlow);
            case 13:
                // Takes fourteen arguments; the value of locationSwitchDialogLazy is cast to
                // ApiRequestRunner, and the value of pluginResultsLazy is cast to TokenProvider,
                // whose getToken is passed as a reference.
                return new ApiSequencer(host.context, host.coroutineScope, host.getNotificationsRepository(), (ApiRequestRunner) host.locationSwitchDialogLazy.getValue(), (LocationProvider) host.locationProvider.getValue(), (SiteRepository) host.siteRepositoryLazy.getValue(), host.eventFlow, host.appLinkChannel, host.pageStateChannel, new EntryPointDependenciesImpl.TimestampedFactory(2, host, EntryPointDependenciesImpl.class, "createLocationRepository", "createLocationRepository(Lmodolabs/tordelor/location/LocationRequestConfig;J)Lmodolabs/tordelor/location/LocationProviderLocationRepository;", 0), host.getContentCache(), new ComponentInitializer(host, 12), new EntryPointDependenciesImpl.LoadAppContent(1, host, EntryPointDependenciesImpl.class, "requireInternetConnectionWithMessage", "requireInternetConnectionWithMessage(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0), new EntryPointDependenciesImpl.InvokeCallback(1, (TokenProvider) host.pluginResultsLazy.getValue(), TokenProvider.class, "getToken", "getToken(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0));
            case 14:
                // No new object is made here; the cast value comes straight from the lazy.
                return (ToolbarViewModel) host.getBrowserControlState().toolbarStateLazy.getValue();
            default:
                return Providers.Default.create(host.context, host.getPreferences());
        }
    }
}
