/*
 * Carries what a content screen needs, handed in once through the constructor. This covers a
 * coroutine scope, resources, lifecycle monitoring, transient messages, and several event streams:
 * activity results, site theme, cached-page updates, updated-content requests and activity
 * lifecycle events. It also holds three handlers, for URL changes, content submission and URL
 * launching. The shared flows are stored in fields typed as Flow, so readers of these fields see
 * only the collecting side.
 */
package app.content.viewmodel;

import activity.ActivityClassAndLifecycleEvent;
import activity.ActivityLifecycleMonitor;
import activity.ActivityResult;
import bridge.Callback;
import app.callback.CallbackResult;
import app.components.ContentSubmitter;
import app.components.LaunchUrlHandler;
import app.components.UrlChangeHandler;
import app.messages.TransientMessageHelper;
import app.pages.CachedPage;
import tordelor.network.PageFinished;
import app.resources.ResourceProvider;
import theme.SiteTheme;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlow;

public final class ScreenDependencies extends ContentPageViewModel {
    public final Flow<ActivityResult> activityResult;
    /**
     * The only non-final field, so it can be replaced after construction.
     */
    public Flow<ActivityClassAndLifecycleEvent> activityClassAndLifecycleEvent;
    public final CoroutineScope coroutineScope;
    public final Flow<CachedPage> cachedPageUpdates;
    /**
     * Given a scope and a CallbackResult handler, this returns a Callback.
     */
    public final Function2<CoroutineScope, Function1<? super CallbackResult, Unit>, Callback> contentSubmitter;
    public final ActivityLifecycleMonitor activityLifecycleMonitor;
    public final ResourceProvider resourceProvider;
    public final Function1<String, Unit> onUrlChanged;
    public final Flow<PageFinished> updatedContentMessageRequests;
    /**
     * This is the Java form of a suspending function that takes a URL string.
     */
    public final Function2<String, Continuation<? super Unit>, Object> launchUrlHandler;
    public final TransientMessageHelper transientMessageHelper;
    public final Flow<SiteTheme> siteTheme;

    /**
     * Nine arguments are null-checked; onUrlChanged, contentSubmitter and launchUrlHandler are
     * stored without a check.
     */
    public ScreenDependencies(CoroutineScope coroutineScope, ResourceProvider resourceProvider, ActivityLifecycleMonitor activityLifecycleMonitor, MutableSharedFlow activityResult, TransientMessageHelper transientMessageHelper, Flow<SiteTheme> siteTheme, MutableSharedFlow cachedPageUpdates, MutableSharedFlow updatedContentMessageRequests, UrlChangeHandler onUrlChanged, ContentSubmitter contentSubmitter, LaunchUrlHandler launchUrlHandler, SharedFlow activityClassAndLifecycleEvent) {
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        Intrinsics.checkNotNullParameter(resourceProvider, "resourceProvider");
        Intrinsics.checkNotNullParameter(activityLifecycleMonitor, "activityLifecycleMonitor");
        Intrinsics.checkNotNullParameter(activityResult, "activityResult");
        Intrinsics.checkNotNullParameter(transientMessageHelper, "transientMessageHelper");
        Intrinsics.checkNotNullParameter(siteTheme, "siteTheme");
        Intrinsics.checkNotNullParameter(cachedPageUpdates, "cachedPageUpdates");
        Intrinsics.checkNotNullParameter(updatedContentMessageRequests, "updatedContentMessageRequests");
        Intrinsics.checkNotNullParameter(activityClassAndLifecycleEvent, "activityClassAndLifecycleEvent");
        this.coroutineScope = coroutineScope;
        this.resourceProvider = resourceProvider;
        this.activityLifecycleMonitor = activityLifecycleMonitor;
        // The MutableSharedFlow is kept, but through a Flow-typed field.
        this.activityResult = activityResult;
        this.transientMessageHelper = transientMessageHelper;
        this.siteTheme = siteTheme;
        this.cachedPageUpdates = cachedPageUpdates;
        this.updatedContentMessageRequests = updatedContentMessageRequests;
        this.onUrlChanged = onUrlChanged;
        this.contentSubmitter = contentSubmitter;
        this.launchUrlHandler = launchUrlHandler;
        this.activityClassAndLifecycleEvent = activityClassAndLifecycleEvent;
    }
}
