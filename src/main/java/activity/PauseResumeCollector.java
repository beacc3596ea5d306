package activity;

import android.app.Activity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body run once for each foreground event. The first activity entering the foreground
 * and the last one entering the background each launch a WebViewCreationCoroutine, each with its
 * own factory.
 */
@DebugMetadata(
        c = "welbemex.tordelor.activity.ActivityWebViewPauseResume$init$1",
        f = "ActivityWebViewPauseResume.kt",
        l = {},
        m = "invokeSuspend"
)
public final class PauseResumeCollector extends SuspendLambda implements Function2 {
    public Object event;
    public final ActivityLifecycleObserver owner;

    public PauseResumeCollector(ActivityLifecycleObserver owner, Continuation<? super PauseResumeCollector> completion) {
        super(2, (Continuation) completion);
        this.owner = owner;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Each event gets a fresh collector that keeps the same owner and stores the event for
        // invokeSuspend to read.
        PauseResumeCollector collector = new PauseResumeCollector(this.owner, (Continuation) completion);
        collector.event = value;
        return (Continuation<Unit>) (Continuation) collector;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((PauseResumeCollector) this.create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume result is rethrown before any event is handled.
        ResultKt.throwOnFailure(result);
        ActivityLifecycleMonitor.ForegroundEvent event = (ActivityLifecycleMonitor.ForegroundEvent) this.event;

        ca.g1_2 webScope = ca.g1_2.d;
        ActivityLifecycleObserver owner = this.owner;

        if (event instanceof ActivityLifecycleMonitor.ForegroundEvent.FirstEnteringForeground) {
            Activity activity = ((ActivityLifecycleMonitor.ForegroundEvent.FirstEnteringForeground) event).activity;
            aa.h_2 factory = new aa.h_2(1);

            g5.a_2.r(webScope, ha.r_2.a, null, new WebViewCreationCoroutine(factory, owner, activity, null), 2);
        } else {
            // Only the two event kinds are expected. Any other kind throws.
            if (!(event instanceof ActivityLifecycleMonitor.ForegroundEvent.LastEnteringBackground)) {
                throw new i7.n_2();
            }

            Activity activity = ((ActivityLifecycleMonitor.ForegroundEvent.LastEnteringBackground) event).activity;
            ParentHolderlessWebViewFactory factory = new ParentHolderlessWebViewFactory(0);

            g5.a_2.r(webScope, ha.r_2.a, null, new WebViewCreationCoroutine(factory, owner, activity, null), 2);
        }

        return Unit.INSTANCE;
    }
}
