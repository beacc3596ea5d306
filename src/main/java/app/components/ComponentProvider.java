/*
 * Kotlin Function0 whose invoke, chosen by the kind set at construction, either builds one app
 * component from the host's dependencies or runs an action and returns Unit. Kind 12 refreshes the
 * screen state. Any kind outside 0 to 12 clears app-wide session fields, config, cached API
 * responses and the stored site URL, then resets the site state and starts clearing application
 * data. Every throwable is rethrown unchanged through sneakyThrow, so checked exceptions escape
 * invoke, which cannot declare them.
 */
package app.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import welbemex.tordelor.application.TordelorApplication;

import activity.ActivityLifecycleMonitor;
import app.api.ApiSequencer;
import app.api.PreferenceStore;
import communicate.CommunicateService;
import config.AppConfig;
import app.content.AppLinkHandler;
import app.content.ContentFlowHolder;
import app.content.ContentPipelineManager;
import app.content.ContentRequestRunner;
import app.login.LoginStorageCleaner;
import menu.ContentRequestHandler;
import app.modal.ModalContentPresenter;
import nativecontent.NativeContentHelper;
import nativecontent.NativeContentPipeline;
import network.SiteChangedEvent;
import tordelor.network.SiteRepository;
import auth.AuthPreferences;
import site.SiteMetadataInfo;
import source.ContentSource;
import stack.ContentStackBuilder;
import app.content.viewmodel.TabbedContentViewModel;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.MutableSharedFlow;
import timber.log.Timber;

public final class ComponentProvider implements Function0 {
    /**
     * Values 0 to 12 have their own branches; every other value runs the app-switch reset in the
     * default branch.
     */
    public final int kind;
    public final EntryPointDependenciesImpl host;

    public ComponentProvider(EntryPointDependenciesImpl entryPointDependenciesImpl, int i) {
        this.kind = i;
        this.host = entryPointDependenciesImpl;
    }

    @Override
    public final Object invoke() {
        try {
            EntryPointDependenciesImpl host = this.host;
            switch (this.kind) {
                case 0:
                    return new EntryPointDependenciesImpl.SiteThemeFlow(host.getSiteState().themeState);
                case 1:
                    return new TabbedContentViewModel(host.getNavigationFlow());
                case 2:
                    return new SiteMetadataInfo(host.context, host.getNotificationsRepository());
                case 3:
                    return new ContentFlowHolder(host.coroutineScope, new EntryPointDependenciesImpl.ContentFlowActivityRef(1, host.getActivityLifecycleMonitor(), ActivityLifecycleMonitor.class, "getActivity", "getActivity(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0));
                case 4:
                    return new ContentPipelineManager(host.coroutineScope, (ContentStackBuilder) host.contentStackBuilderLazy.getValue());
                case 5:
                    // The pipeline receives an array of two Function2 creators, the shared
                    // NativeViewModelCreator instance first, then a helper built on the
                    // communicate service and notifications repository, plus a null second
                    // argument.
                    return new NativeContentPipeline(new Function2[]{EntryPointDependenciesImpl.NativeViewModelCreator.INSTANCE, new NativeContentHelper((CommunicateService) host.communicateServiceLazy.getValue(), host.getNotificationsRepository())}, null);
                case 6:
                    return new ContentSource(host.coroutineScope);
                case 7:
                    // The settings flow is wrapped twice, first in TabSettingsFlow and then in
                    // TabSettingsMappedFlow; tab switches go through a reference to the host's
                    // requestSwitchTab.
                    return new AppLinkHandler(host.coroutineScope, host.getSiteState().siteUpdates, host.getSiteState().loginUpdates, new EntryPointDependenciesImpl.TabSettingsMappedFlow(new EntryPointDependenciesImpl.TabSettingsFlow(host.getSettings().settingsFlow)), new EntryPointDependenciesImpl.TabSwitchHandler(2, host, EntryPointDependenciesImpl.class, "requestSwitchTab", "requestSwitchTab(Ljava/lang/Integer;Lmodolabs/tordelor/content/ContentRequest;)V", 0));
                case 8:
                    return new ModalContentPresenter(host.coroutineScope, host.getContentLoader(), host.getSiteState().themeState, host.getContentCache(), new EntryPointDependenciesImpl.ModalActivityRef(1, host.getActivityLifecycleMonitor(), ActivityLifecycleMonitor.class, "getActivity", "getActivity(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0), (ContentStackBuilder) host.contentStackBuilderLazy.getValue(), (ContentRequestRunner) host.contentRequestRunnerLazy.getValue(), (ContentSource) host.stackSourceLazy.getValue());
                case 9:
                    return new LoginStorageCleaner(host.context, host.coroutineScope, AuthPreferences.getGlobalPreferences(), new EntryPointDependenciesImpl.LoginStorageActivityRef(1, host.getActivityLifecycleMonitor(), ActivityLifecycleMonitor.class, "getActivity", "getActivity(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0));
                case 10:
                    return new ContentRequestHandler(host.coroutineScope, new ComponentLoader(host, 0), new ContentClickHandler(host, 0));
                case 11:
                    Context context = host.context;
                    // Flag 128 is PackageManager.GET_META_DATA; without it metaData would be null
                    // and the next check would throw. getApplicationInfo can throw the checked
                    // NameNotFoundException, which passes through the catch below unchanged.
                    Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
                    Intrinsics.checkNotNullExpressionValue(bundle, "metaData");
                    // Mode 0 is Context.MODE_PRIVATE; the name argument is passed as null as it
                    // stands.
                    SharedPreferences sharedPreferences = host.context.getSharedPreferences((String) null, 0);
                    Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
                    return new SiteRepository(bundle, sharedPreferences);
                case 12:
                    // Runs for its side effect only; callers get Unit, not a component.
                    host.getScreenState().refresh();
                    return Unit.INSTANCE;
                default:
                    Object[] args = new Object[0];
                    Timber.d("Clearing app-wide config due to app switch", args);
                    // Clears the four static session fields held in AuthPreferences before
                    // AppConfig is initialized again from the application instance.
                    AuthPreferences.cookie = null;
                    AuthPreferences.userId = null;
                    AuthPreferences.accountId = null;
                    AuthPreferences.sessionId = null;
                    AppConfig.init(TordelorApplication.instance);
                    PreferenceStore preferenceStore = (PreferenceStore) host.appSettingsLazy.getValue();
                    // Seven cached API response keys; all removals go into one editor, so a single
                    // apply drops them together, with the disk write done asynchronously.
                    String[] keys = {"generalApiResponseKey", "helloResponseJson", "menusResponseJson", "messagingRegistrationResponseJson", "siteConfigResponseJson", "sitesResponseJson", "locateSiteResponseJson"};
                    SharedPreferences.Editor edit = preferenceStore.preferences.invoke().edit();
                    for (String key : keys) {
                        edit.remove(key);
                    }
                    edit.apply();
                    SiteRepository siteRepository = (SiteRepository) host.siteRepositoryLazy.getValue();
                    // TordelorURL and launch_url are cleared with separate editors, each applied on
                    // its own.
                    SharedPreferences.Editor edit2 = siteRepository.preferences.edit();
                    // Putting a null string for a key removes that key in SharedPreferences.
                    edit2.putString("TordelorURL", null);
                    edit2.apply();
                    SharedPreferences.Editor edit3 = siteRepository.preferences.edit();
                    edit3.putString("launch_url", null);
                    edit3.apply();
                    MutableSharedFlow states = siteRepository.states;
                    // Both constructor arguments come from getTordelorUrl, called twice after the
                    // stored URL keys were cleared.
                    SiteChangedEvent siteChangedEvent = new SiteChangedEvent(siteRepository.getTordelorUrl(), siteRepository.getTordelorUrl());
                    // tryEmit emits without suspending, which a plain invoke needs; it returns
                    // false instead of waiting if the flow cannot take the event right away.
                    states.tryEmit(siteChangedEvent);
                    ApiSequencer siteState = host.getSiteState();
                    siteState.generalApiResponse.setValue(null);
                    // Both site-state updates happen before launchClearApplicationData is called,
                    // so they are in place when the data clearing starts.
                    siteState.isLoading.setValue(Boolean.TRUE);
                    EntryPointDependenciesKt.launchClearApplicationData(host);
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            // Catches everything, including runtime exceptions and errors, and rethrows the same
            // object, so callers see the original type and stack trace.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and never checked, so the original throwable is thrown as is;
        // the RuntimeException return type only lets callers write throw, since the method never
        // returns.
        throw (T) thrown;
    }
}
