package app.login;

import kotlin.Unit;

import activity.ActivityLifecycleMonitor;
import activity.ActivityResultFilter;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.StateFlow;

import kgourl.KgoUrl;

/**
 * Keeps track of whether an external login is in progress.
 *
 * <p>The flag is cleared when a login API response arrives or an activity result passes the
 * {@link ActivityResultFilter}.
 */
public final class ExternalLoginContentPresenter {
    /** The request code the external log-in (TabLoginActivity) is started with. */
    public static final int LOGIN_REQUEST_CODE = 30;

    public final CoroutineScope coroutineScope;
    public final ActivityLifecycleMonitor activityLifecycleMonitor;
    public final Function0<KgoUrl> loginReferrerUrl;

    public final Function1<Continuation<? super Unit>, Object> resultHandler;
    /**
     * Set under synchronized(this) by ExternalLoginKgoUrlContentRequestHandler and cleared by the
     * two collectors launched below. While true, external login requests are returned as waiting.
     */
    public boolean loginInProgress;

    /**
     * @param coroutineScope coroutine scope used to create child coroutines
     * @param activityLifecycleMonitor activity lifecycle monitor
     * @param loginReferrerUrl supplies the login referrer URL
     * @param loginApiResponse login API response flow
     * @param activityResult activity result flow
     * @param resultHandler result handler
     */
    public ExternalLoginContentPresenter(GlobalScope coroutineScope, ActivityLifecycleMonitor activityLifecycleMonitor, Function0<KgoUrl> loginReferrerUrl, StateFlow loginApiResponse, MutableSharedFlow activityResult, Function1<Continuation<? super Unit>, Object> resultHandler) {
        this.coroutineScope = coroutineScope;
        this.activityLifecycleMonitor = activityLifecycleMonitor;
        this.loginReferrerUrl = loginReferrerUrl;
        this.resultHandler = resultHandler;
        // Both collectors start in the constructor and live as long as coroutineScope. If the
        // scope is cancelled, nothing clears the flag again.
        FlowKt.launchIn(FlowKt.onEach(FlowKt.filterNotNull(loginApiResponse), new LoginFlagResetCollector(this, null)), coroutineScope);
        // Activity results are filtered first. Login responses are not.
        FlowKt.launchIn(FlowKt.onEach(new ActivityResultFilter(FlowKt.filterNotNull(activityResult), LOGIN_REQUEST_CODE), new LoginCompletionCollector(this, null)), coroutineScope);
    }
}
