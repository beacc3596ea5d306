package app.components;

import tordelor.auth.ExternalAuthenticator;
import android.content.Context;

import activity.ActivityLifecycleMonitor;
import activity.ActivityResult;
import app.api.ApiSequencer;
import app.connectivity.NetworkState;
import app.connectivity.NetworkStateFlow;
import app.content.AppLinkHandler;
import app.communicate.CommunicateMessages;
import communicate.CommunicateRequests;
import communicate.CommunicateRequest;
import app.communicate.MessagingKt;
import app.errors.ContentRequestErrorHandler;
import app.resources.ResourceProvider;
import app.content.Modo4ContentInitializer;
import app.content.BackPressChain;
import app.content.ConnectivityMessageViewModel;
import app.content.ContentPipelineManager;
import app.content.ContentRequest;
import app.content.Tab;
import app.content.viewmodel.BrowserControlStateModel;
import app.location.LocationProvider;
import app.location.LocationProviderConfig;
import app.login.LoginUrl;
import app.metadata.MetaDataProvider;
import app.stack.ContentStackViewModel;
import handler.ContentRequestHandler;
import stack.ContentStackBuilder;
import app.usermenu.UserMenuPresenter;
import auth.TokenProvider;
import content.ScreenStateController;
import content.SettingsController;
import kgourl.ApiConfig;
import kgourl.KgoUrl;
import theme.SiteTheme;
import tordelor.network.HttpRequestParams;
import tordelor.network.PageFinished;
import tordelor.network.PageResponse;
import tordelor.network.SiteRepository;
import welbemex.tordelor.application.TordelorApplication;

import app.modal.ModalContentPresenter;
import app.signout.SignOutHandler;
import session.SessionStore;
import session.LoginSession;
import site.SiteRequestInfo;
import app.modal.ModalDependenciesRegistry;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import okhttp3.OkHttpClient;
import kotlin.jvm.internal.CallableReference;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * The app-wide object graph. Every shared object is held by a lazy whose provider builds it on
 * first use, reading the other objects back from here, so that a screen recreated after rotation
 * finds the same objects. For now the providers are ComponentInitializer kinds; the objects of the
 * areas that are not built yet (menus, modal content, user menu, sessions) join as they come.
 */
public final class EntryPointDependenciesImpl {
    public final Context context;
    public final GlobalScope coroutineScope;
    public final Flow<NetworkState> networkStatusFlow;
    public final MutableStateFlow<LoginUrl> eventFlow;
    public final MutableSharedFlow<ActivityResult> resultFlow;
    public final MutableSharedFlow<ActivityResult> tabSelectionChannel;
    public final MutableSharedFlow appLinkChannel;
    public final MutableSharedFlow<KgoUrl> pageStateChannel;
    public final MutableStateFlow<Boolean> keyboardVisibleState;
    public final ActivityResults activityResults;
    public final MutableSharedFlow<Unit> menuCounterChannel;
    public final MutableSharedFlow<PageFinished> interceptorCallbackChannel;
    public final MutableSharedFlow<PageResponse> interceptorResponseChannel;

    public final Lazy locationProvider;
    public final Lazy appSettingsLazy;
    public final Lazy httpRequestRunnerLazy;
    public final Lazy notificationsRepositoryLazy;
    public final Lazy errorHandlerLazy;
    public final Lazy apiRequestRunnerLazy;
    public final Lazy siteRepositoryLazy;
    public final Lazy apiSequencerLazy;
    public final Lazy contentStackBuilderLazy;
    public final Lazy contentNavigatorLazy;
    public final Lazy backPressChainLazy;
    public final Lazy appLinkHandlerLazy;
    public final Lazy browserControlStateLazy;
    public final Lazy connectivityViewModelLazy;
    public final Lazy screenStateLazy;
    public final Lazy settingsLazy;
    public final Lazy pluginResultsLazy;
    public final Lazy screenDependenciesLazy;
    public final Lazy contentRequestRunnerLazy;
    public final Lazy contentSourceLazy;
    public final Lazy stackSourceLazy;
    public final Lazy tabbedContentLazy;
    public final Lazy pipelineControllerLazy;
    public final Lazy contentDownloaderLazy;
    public final Lazy modalContentPresenterLazy;
    public final Lazy internalLoginPresenterLazy;
    public final Lazy loginParamsHandlerLazy;
    public final Lazy externalLoginPresenterLazy;
    public final Lazy storedLoginLazy;
    public final ModalDependenciesRegistry modalDependenciesRegistry;
    public final Lazy navigationMenuLazy;
    public final Lazy userMenuPresenterLazy;
    public final Lazy sessionStoreLazy;
    public final Lazy signOutHandlerLazy;
    public final Lazy globalPreferencesLazy;
    /** The unread-message count the site's pages report; null until one does (NavigationHandler kind 2). */
    public final MutableStateFlow<Integer> unreadMessageCount = StateFlowKt.MutableStateFlow(null);
    public final Lazy orientationLockerLazy;
    public final Lazy errorScreenLazy;
    public final Lazy contentInitializerLazy;
    public final Lazy communicateServiceLazy;
    public final Lazy communicateMessagesLazy;
    public final Lazy notifierLazy;
    public final Lazy externalAuthenticatorLazy;
    /** The first commit's names of the modal dialog's stack builder and lookup (MainServiceFactory k8). */
    public final Lazy menuStateLazy;
    public final Lazy menuItemsLazy;

    public EntryPointDependenciesImpl(Context context) {
        // The application context, so that no activity is kept alive by the graph.
        this.context = context.getApplicationContext();
        this.coroutineScope = GlobalScope.INSTANCE;
        this.networkStatusFlow = new NetworkStateFlow(this.context);
        this.eventFlow = StateFlowKt.MutableStateFlow(null);
        // Activity results are posted from onActivityResult, which cannot suspend: the unlimited
        // buffer lets tryEmit always succeed. Both names are the one flow, so every reader sees every
        // result.
        this.resultFlow = SharedFlowKt.MutableSharedFlow(0, Integer.MAX_VALUE, BufferOverflow.SUSPEND);
        this.tabSelectionChannel = this.resultFlow;
        this.appLinkChannel = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
        this.pageStateChannel = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
        this.keyboardVisibleState = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        this.activityResults = new ActivityResults(this.resultFlow);
        this.menuCounterChannel = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
        this.interceptorCallbackChannel = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
        this.interceptorResponseChannel = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
        // The app switch's last step tells the user menu's badge that the app's data was cleared.
        EntryPointDependenciesKt.launchMenuCounterReset(this);

        this.locationProvider = LazyKt.lazy(new ComponentInitializer(this, 1));
        this.screenStateLazy = LazyKt.lazy(new ComponentInitializer(this, 2));
        this.settingsLazy = LazyKt.lazy(new ComponentInitializer(this, 3));
        this.pluginResultsLazy = LazyKt.lazy(new ComponentInitializer(this, 7));
        this.httpRequestRunnerLazy = LazyKt.lazy(new ComponentInitializer(this, 8));
        this.notificationsRepositoryLazy = LazyKt.lazy(new ComponentInitializer(this, 9));
        this.errorHandlerLazy = LazyKt.lazy(new ComponentInitializer(this, 10));
        this.apiRequestRunnerLazy = LazyKt.lazy(new ComponentInitializer(this, 11));
        this.siteRepositoryLazy = LazyKt.lazy(new ComponentInitializer(this, 13));
        this.apiSequencerLazy = LazyKt.lazy(new ComponentInitializer(this, 14));
        this.appSettingsLazy = LazyKt.lazy(new ComponentInitializer(this, 15));
        this.contentStackBuilderLazy = LazyKt.lazy(new ComponentInitializer(this, 17));
        this.contentNavigatorLazy = LazyKt.lazy(new ComponentInitializer(this, 18));
        this.backPressChainLazy = LazyKt.lazy(new ComponentInitializer(this, 19));
        this.appLinkHandlerLazy = LazyKt.lazy(new ComponentInitializer(this, 20));
        this.browserControlStateLazy = LazyKt.lazy(new ComponentInitializer(this, 21));
        this.connectivityViewModelLazy = LazyKt.lazy(new ComponentInitializer(this, 22));
        this.screenDependenciesLazy = LazyKt.lazy(new ComponentInitializer(this, 23));
        this.contentRequestRunnerLazy = LazyKt.lazy(new ComponentInitializer(this, 24));
        this.contentSourceLazy = LazyKt.lazy(new ComponentInitializer(this, 25));
        // The modal dialog's pages are kept apart from the tabs' (ComponentProvider hands it its own).
        this.stackSourceLazy = LazyKt.lazy(new ComponentInitializer(this, 25));
        this.tabbedContentLazy = LazyKt.lazy(new ComponentInitializer(this, 26));
        this.pipelineControllerLazy = LazyKt.lazy(new ComponentInitializer(this, 27));
        this.contentDownloaderLazy = LazyKt.lazy(new ComponentInitializer(this, 28));
        this.modalContentPresenterLazy = LazyKt.lazy(new ComponentInitializer(this, 30));
        // The open modal dialogs' dependencies, by the key their fragment's arguments carry.
        this.modalDependenciesRegistry = new ModalDependenciesRegistry();
        this.navigationMenuLazy = LazyKt.lazy(new ComponentInitializer(this, 31));
        this.userMenuPresenterLazy = LazyKt.lazy(new ComponentInitializer(this, 45));
        EntryPointDependenciesKt.registerInterceptorCallbacks(this);
        this.internalLoginPresenterLazy = LazyKt.lazy(new ComponentInitializer(this, 40));
        this.loginParamsHandlerLazy = LazyKt.lazy(new ComponentInitializer(this, 41));
        this.externalLoginPresenterLazy = LazyKt.lazy(new ComponentInitializer(this, 42));
        this.storedLoginLazy = LazyKt.lazy(new ComponentInitializer(this, 43));
        this.sessionStoreLazy = LazyKt.lazy(new ComponentInitializer(this, 55));
        this.signOutHandlerLazy = LazyKt.lazy(new ComponentInitializer(this, 56));
        LoginSessionsKt.initLoginResponses(this);
        // The bottom navigation's tabs (named for the first commit's callers).
        this.globalPreferencesLazy = LazyKt.lazy(new ComponentInitializer(this, 50));
        // The screens and dialogs the app opens on its own.
        this.orientationLockerLazy = LazyKt.lazy(new ComponentInitializer(this, 65));
        this.errorScreenLazy = LazyKt.lazy(new ComponentInitializer(this, 66));
        ScreensKt.startScreens(this);
        this.contentInitializerLazy = LazyKt.lazy(new ComponentInitializer(this, 80));
        this.communicateServiceLazy = LazyKt.lazy(new ComponentInitializer(this, 70));
        this.communicateMessagesLazy = LazyKt.lazy(new ComponentInitializer(this, 71));
        MessagingKt.startMessaging(this);
        // WebView timers paused in the background, resumed in the foreground.
        WebViewTimersKt.startWebViewTimers(this);
        // The native side of content requests (the messaging page), under ContentServiceFactory's name.
        this.notifierLazy = LazyKt.lazy(new ComponentInitializer(this, 140));
        // The external log-in's token handler, made when a log-in returns.
        this.externalAuthenticatorLazy = LazyKt.lazy(new ComponentInitializer(this, 130));
        this.menuStateLazy = this.contentStackBuilderLazy;
        this.menuItemsLazy = LazyKt.lazy(new ComponentInitializer(this, 120));
        // The settings that the web pages' prompts read (AppRequiresGeolocation): the manifest meta-data (MainServiceFactory k6).
        SiteRequestInfo.updateSiteSettings(((MetaDataProvider) new MainServiceFactory(this, 6).invoke()).metaData);
    }

    public final ApiSequencer getSiteState() {
        return (ApiSequencer) this.apiSequencerLazy.getValue();
    }

    /**
     * The monitor that the application registered for its activities' callbacks.
     */
    public final ActivityLifecycleMonitor getActivityLifecycleMonitor() {
        return TordelorApplication.instance.activityLifecycleMonitor;
    }

    public final ModalContentPresenter getContentPresenter() {
        return (ModalContentPresenter) this.modalContentPresenterLazy.getValue();
    }

    public final ModalDependenciesRegistry modalDependenciesRegistry() {
        return this.modalDependenciesRegistry;
    }

    /** The site's theme once the site config has one. */
    public final Flow<SiteTheme> getNavigationFlow() {
        return TabContentKt.siteThemes(this);
    }

    public final ContentPipelineManager getContentNavigator() {
        return (ContentPipelineManager) this.contentNavigatorLazy.getValue();
    }

    public final KgoUrl getApiSettings() {
        return ApiConfig.create(((SiteRepository) this.siteRepositoryLazy.getValue()).getTordelorUrl());
    }

    public final KgoUrl getRouter() {
        return getApiSettings();
    }

    public final ScreenStateController getScreenState() {
        return (ScreenStateController) this.screenStateLazy.getValue();
    }

    public final AppLinkHandler getAppLinkHandler() {
        return (AppLinkHandler) this.appLinkHandlerLazy.getValue();
    }

    public final SettingsController getSettings() {
        return (SettingsController) this.settingsLazy.getValue();
    }

    public final ConnectivityMessageViewModel getConnectivityViewModel() {
        return (ConnectivityMessageViewModel) this.connectivityViewModelLazy.getValue();
    }

    public final BrowserControlStateModel getBrowserControlState() {
        return (BrowserControlStateModel) this.browserControlStateLazy.getValue();
    }

    public final AppLinkHandler linkHandler() {
        return getAppLinkHandler();
    }

    public final BackPressChain navigator() {
        return (BackPressChain) this.backPressChainLazy.getValue();
    }

    /**
     * The screen's root view model. Its states hold the parts the content binder shows; it starts
     * with the splash, which the tabbed content replaces once the site has answered.
     */
    public final BrowserControlStateModel contentViewModel() {
        return getBrowserControlState();
    }

    public final MutableStateFlow<Boolean> keyboardVisible() {
        return this.keyboardVisibleState;
    }

    public final ActivityResults activityResults() {
        return this.activityResults;
    }

    public final void requestSwitchTab(Integer tabIndex, ContentRequest contentRequest) {
        EntryPointDependenciesKt.launchSwitchTab(this, tabIndex, contentRequest);
    }

    public final Object requireInternetConnectionWithMessage(Continuation<? super Unit> continuation) {
        return EntryPointDependenciesKt.requireInternetConnection(this, continuation);
    }

    /**
     * A fresh content stack: a tab's keeps its root page (canBeEmpty false), the modal dialog's may
     * empty so that the dialog can close.
     */
    public final ContentStackViewModel createContentStack(boolean canBeEmpty, String tabId) {
        ContentStackViewModel stack = new ContentStackViewModel(canBeEmpty, tabId);
        // A link handed to the stack goes through the log-in router and the URL-scheme handlers
        // first: the builder's handler factory for a tab's stack, or for the modal dialog's.
        ContentStackBuilder builder = (ContentStackBuilder) this.contentStackBuilderLazy.getValue();
        Function1 handlerFactory = canBeEmpty ? builder.getModalRequestHandlerFactory() : builder.getContentRequestHandlerFactory();
        stack.contentRequests.setHandler((ContentRequestHandler) handlerFactory.invoke(stack));
        return stack;
    }

    /** A drawer or toolbar menu link: it opens in the tab shown, as a menu request. */
    public final void launchMenuRequest(KgoUrl kgoUrl) {
        String url = kgoUrl.getUrl();
        if (url != null) {
            ContentPipelineManager.submitRequest(getContentNavigator(), new Tab(kgoUrl, new HttpRequestParams(url, null, null, false, 30), null, null, Tab.Origin.MENU));
        }
    }

    public final LocationProvider createLocationRepository(LocationProviderConfig config, long maxAgeMillis) {
        return new LocationProvider(this.context, config, maxAgeMillis);
    }

    /** The user menu's presenter: the toolbar's profile item drops the menu through it. */
    public final UserMenuPresenter getUserMenuPresenter() {
        return (UserMenuPresenter) this.userMenuPresenterLazy.getValue();
    }

    /** The modal dialog that log-in pages are shown in when they come from the modal dialog's own pages. */
    public final ModalContentPresenter getInternalLoginPresenter() {
        return (ModalContentPresenter) this.internalLoginPresenterLazy.getValue();
    }

    /** The page of the tab in front, which an external log-in returns to. */
    public final KgoUrl getLoginReferrer() {
        return LoginRoutingKt.loginReferrer(this);
    }

    /**
     * The handlers of a stack's links: log-in links first, shown through the presenter whose show
     * is given (in its modal dialog when useModal, else in the stack), then the URL schemes.
     */
    public final ContentRequestHandler createContentRequestHandler(ContentStackViewModel stack, Function1 show, boolean useModal) {
        ModalContentPresenter presenter = (ModalContentPresenter) ((CallableReference) show).getBoundReceiver();
        return LoginRoutingKt.loginAndUrlSchemeHandlers(this, stack, presenter, useModal);
    }

    /** The one store of the sessions log-ins return (LoginActivity keeps them there). */
    public final SessionStore getSessionStore() {
        return (SessionStore) this.sessionStoreLazy.getValue();
    }

    /** Takes the sign-out links of the stacks' pages. */
    public final SignOutHandler getSignOutHandler() {
        return (SignOutHandler) this.signOutHandlerLazy.getValue();
    }

    /** After LoginActivity kept a returned log-in: offers the biometric log-in for the next one. */
    public final void offerBiometricOptIn(LoginSession session) {
        BiometricOptInKt.offerBiometricOptIn(this, session);
    }

    /** The tabs' initializer: the log-in outcomes reset the tabs through it. */
    public final Modo4ContentInitializer getContentInitializer() {
        return (Modo4ContentInitializer) this.contentInitializerLazy.getValue();
    }

    /** The app's resources (named for the first commit's factories, which read strings through it). */
    public final ResourceProvider getNotificationsRepository() {
        return (ResourceProvider) this.notificationsRepositoryLazy.getValue();
    }

    /** The error handler of content requests (named for the first commit's factories). */
    public final ContentRequestErrorHandler getContentCache() {
        return (ContentRequestErrorHandler) this.errorHandlerLazy.getValue();
    }

    /** The open modal dialogs' dependencies, as the factories and ScreenComponents name them. */
    public final ModalDependenciesRegistry getContentLoader() {
        return this.modalDependenciesRegistry;
    }

    /** The site's communicate messages, one view model each (ComponentInitializer kind 71). */
    public final CommunicateMessages getCommunicateMessages() {
        return (CommunicateMessages) this.communicateMessagesLazy.getValue();
    }

    /** Asks the login API at the site's external-login token API once an external log-in returns (kind 130). */
    public final ExternalAuthenticator getExternalAuthenticator() {
        return (ExternalAuthenticator) this.externalAuthenticatorLazy.getValue();
    }

    /**
     * Posts activity results from the screen into the shared result flow.
     */
    public static final class ActivityResults {
        public final MutableSharedFlow<ActivityResult> results;

        public ActivityResults(MutableSharedFlow<ActivityResult> results) {
            this.results = results;
        }

        public final boolean post(ActivityResult activityResult) {
            return this.results.tryEmit(activityResult);
        }
    }

    /**
     * The tab pipelines each time the settings hold at least one; an app link waits for them before
     * it looks for a tab to switch to.
     */
    public static final class TabSettingsFlow implements Flow<Object> {
        public final Flow source;

        public TabSettingsFlow(Flow source) {
            this.source = source;
        }

        @Override
        public final Object collect(final FlowCollector<Object> collector, Continuation<? super Unit> continuation) {
            Object result = this.source.collect(new FlowCollector() {
                @Override
                public Object emit(Object value, Continuation completion) {
                    app.content.PipelineState pipelineState = (app.content.PipelineState) value;
                    if (pipelineState == null || pipelineState.pipelines.isEmpty()) {
                        return Unit.INSTANCE;
                    }
                    return collector.emit(pipelineState.pipelines, completion);
                }
            }, continuation);
            return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
        }
    }

    public static final class TabSettingsMappedFlow implements Flow<Unit> {
        public final Flow<Object> source;

        public TabSettingsMappedFlow(Flow<Object> source) {
            this.source = source;
        }

        @Override
        public final Object collect(final FlowCollector<? super Unit> collector, Continuation<? super Unit> continuation) {
            Object result = this.source.collect(new FlowCollector<Object>() {
                @Override
                public Object emit(Object value, Continuation<? super Unit> completion) {
                    return collector.emit(Unit.INSTANCE, completion);
                }
            }, continuation);
            return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
        }
    }

    /** A page's download link (WebViewViewModel.requestDownload), handed to the download manager. */
    public static final class ScreenEventTask implements LaunchUrlHandler {
        public final EntryPointDependenciesImpl host;

        public ScreenEventTask(EntryPointDependenciesImpl host, Continuation<? super Unit> completion) {
            this.host = host;
        }

        @Override
        public final Object invoke(String url, Continuation<? super Unit> continuation) {
            TabContentKt.download(this.host, url);
            return Unit.INSTANCE;
        }
    }

    /** ActivityLifecycleMonitor.getActivity, the activity that is in front (awaited). */
    public static class ActivityRef extends FunctionReferenceImpl implements Function1 {
        public ActivityRef(int arity, Object receiver, Class owner, String name, String signature, int flags) {
            super(arity, receiver, owner, name, signature, flags);
        }

        @Override
        public final Object invoke(Object continuation) {
            return ((ActivityLifecycleMonitor) this.receiver).getActivity((Continuation) continuation);
        }
    }

    public static final class ErrorHandlerActivityRef extends ActivityRef {
        public ErrorHandlerActivityRef(int arity, Object receiver, Class owner, String name, String signature, int flags) {
            super(arity, receiver, owner, name, signature, flags);
        }
    }

    /** EntryPointDependenciesImpl.createContentStack(canBeEmpty, tabId). */
    public static class CreateStackFn extends FunctionReferenceImpl implements Function2 {
        public CreateStackFn(int arity, Object receiver, Class owner, String name, String signature, int flags) {
            super(arity, receiver, owner, name, signature, flags);
        }

        @Override
        public final Object invoke(Object canBeEmpty, Object tabId) {
            return ((EntryPointDependenciesImpl) this.receiver).createContentStack(((Boolean) canBeEmpty).booleanValue(), (String) tabId);
        }
    }

    /** EntryPointDependenciesImpl.requestSwitchTab(tabIndex, contentRequest). */
    public static final class TabSwitchHandler extends FunctionReferenceImpl implements Function2 {
        public TabSwitchHandler(int arity, Object receiver, Class owner, String name, String signature, int flags) {
            super(arity, receiver, owner, name, signature, flags);
        }

        @Override
        public final Object invoke(Object tabIndex, Object contentRequest) {
            ((EntryPointDependenciesImpl) this.receiver).requestSwitchTab((Integer) tabIndex, (ContentRequest) contentRequest);
            return Unit.INSTANCE;
        }
    }

    /** EntryPointDependenciesImpl.createLocationRepository(config, maxAgeMillis). */
    public static final class TimestampedFactory extends FunctionReferenceImpl implements Function2 {
        public TimestampedFactory(int arity, Object receiver, Class owner, String name, String signature, int flags) {
            super(arity, receiver, owner, name, signature, flags);
        }

        @Override
        public final Object invoke(Object config, Object maxAgeMillis) {
            return ((EntryPointDependenciesImpl) this.receiver).createLocationRepository((LocationProviderConfig) config, ((Long) maxAgeMillis).longValue());
        }
    }

    /** The suspending EntryPointDependenciesImpl.requireInternetConnectionWithMessage(). */
    public static final class LoadAppContent extends FunctionReferenceImpl implements Function1 {
        public LoadAppContent(int arity, Object receiver, Class owner, String name, String signature, int flags) {
            super(arity, receiver, owner, name, signature, flags);
        }

        @Override
        public final Object invoke(Object continuation) {
            return ((EntryPointDependenciesImpl) this.receiver).requireInternetConnectionWithMessage((Continuation) continuation);
        }
    }

    /** The suspending TokenProvider.getToken(). */
    public static final class InvokeCallback extends FunctionReferenceImpl implements Function1 {
        public InvokeCallback(int arity, Object receiver, Class owner, String name, String signature, int flags) {
            super(arity, receiver, owner, name, signature, flags);
        }

        @Override
        public final Object invoke(Object continuation) {
            return ((TokenProvider) this.receiver).getToken((Continuation) continuation);
        }
    }

    /** ModalContentPresenter.show(contentRequest) of the content presenter (the tabs' modal dialog). */
    public static class ContentPresenterShowRef extends FunctionReferenceImpl implements Function1 {
        public ContentPresenterShowRef(int arity, Object receiver, Class owner, String name, String signature, int flags) {
            super(arity, receiver, owner, name, signature, flags);
        }

        @Override
        public final Object invoke(Object contentRequest) {
            ((ModalContentPresenter) this.receiver).show((ContentRequest) contentRequest);
            return Unit.INSTANCE;
        }
    }

    /** ModalContentPresenter.show(contentRequest) of the internal log-in presenter. */
    public static final class LoginPresenterShowRef extends ContentPresenterShowRef {
        public LoginPresenterShowRef(int arity, Object receiver, Class owner, String name, String signature, int flags) {
            super(arity, receiver, owner, name, signature, flags);
        }
    }

    /** CommunicateRequests.communicateGetRequest(client, request) with the client bound: the communicate service's request. */
    public static final class CommunicateGetRequestRef extends FunctionReferenceImpl implements Function2 {
        public CommunicateGetRequestRef(int arity, Object receiver, Class owner, String name, String signature, int flags) {
            super(arity, receiver, owner, name, signature, flags);
        }

        @Override
        public final Object invoke(Object request, Object continuation) {
            return CommunicateRequests.communicateGetRequest((OkHttpClient) this.receiver, (CommunicateRequest) request, (Continuation) continuation);
        }
    }

    /**
     * The first of the native content creators (ComponentProvider k5): the native content already
     * made for the source, so a page shown again (a reload, its tab chosen again) keeps its view
     * models.
     */
    public static final class NativeViewModelCreator implements Function2 {
        public static final NativeViewModelCreator INSTANCE = new NativeViewModelCreator();

        @Override
        public final Object invoke(Object source, Object continuation) {
            nativecontent.NativeContent kept = ((content.ContentSource) source).nativeContent;
            // The messaging page shown again asks the site's messages again (a reload: its tab chosen again).
            if (kept != null && kept.viewModel instanceof CommunicateMessages) {
                ((CommunicateMessages) kept.viewModel).askAgain();
            }
            return kept;
        }
    }

    /** The site's theme, each time the site config has one (ComponentProvider k0). */
    public static final class SiteThemeFlow implements Flow<SiteTheme> {
        public final Flow<app.api.SiteConfigResponse> source;

        public SiteThemeFlow(Flow<app.api.SiteConfigResponse> source) {
            this.source = source;
        }

        @Override
        public final Object collect(final FlowCollector<? super SiteTheme> collector, Continuation<? super Unit> continuation) {
            Object result = this.source.collect(new FlowCollector<app.api.SiteConfigResponse>() {
                @Override
                public Object emit(app.api.SiteConfigResponse value, Continuation<? super Unit> completion) {
                    if (value == null || value.siteTheme == null) {
                        return Unit.INSTANCE;
                    }
                    return collector.emit(value.siteTheme, completion);
                }
            }, continuation);
            return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
        }
    }

    /** ActivityLifecycleMonitor.getActivity for the browser opener (ComponentProvider k3). */
    public static final class ContentFlowActivityRef extends ActivityRef {
        public ContentFlowActivityRef(int arity, Object receiver, Class owner, String name, String signature, int flags) {
            super(arity, receiver, owner, name, signature, flags);
        }
    }

    /** ActivityLifecycleMonitor.getActivity for the modal dialog (ComponentProvider k8, MainServiceFactory k8). */
    public static final class ModalActivityRef extends ActivityRef {
        public ModalActivityRef(int arity, Object receiver, Class owner, String name, String signature, int flags) {
            super(arity, receiver, owner, name, signature, flags);
        }
    }

    /** ActivityLifecycleMonitor.getActivity for the stored-login cleanup (ComponentProvider k9). */
    public static final class LoginStorageActivityRef extends AppModule.AwaitActivity {
        public LoginStorageActivityRef(int arity, Object receiver, Class owner, String name, String signature, int flags) {
            super(arity, receiver, owner, name, signature, flags);
        }
    }

    /** ActivityLifecycleMonitor.getActivity for the bottom navigation bar (MainServiceFactory k3). */
    public static final class BottomNavActivityRef extends ActivityRef {
        public BottomNavActivityRef(int arity, Object receiver, Class owner, String name, String signature, int flags) {
            super(arity, receiver, owner, name, signature, flags);
        }
    }
}
