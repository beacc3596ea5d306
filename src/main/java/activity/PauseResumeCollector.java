package activity;

import android.app.Activity;

import kotlin.NoWhenBranchMatchedException;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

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
public final class PauseResumeCollector extends SuspendLambda implements Function2<Object, Object, Object> {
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
        return ((PauseResumeCollector) (Object) this.create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume result is rethrown before any event is handled.
        ResultKt.throwOnFailure(result);
        ActivityLifecycleMonitor.ForegroundEvent event = (ActivityLifecycleMonitor.ForegroundEvent) this.event;

        GlobalScope webScope = GlobalScope.INSTANCE;
        ActivityLifecycleObserver owner = this.owner;

        if (event instanceof ActivityLifecycleMonitor.ForegroundEvent.FirstEnteringForeground) {
            Activity activity = ((ActivityLifecycleMonitor.ForegroundEvent.FirstEnteringForeground) event).activity;
            mapping.PlainTypeFactory factory = new mapping.PlainTypeFactory(1);

            BuildersKt.launch(webScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new WebViewCreationCoroutine(factory, owner, activity, null));
        } else {
            // Only the two event kinds are expected. Any other kind throws.
            if (!(event instanceof ActivityLifecycleMonitor.ForegroundEvent.LastEnteringBackground)) {
                throw new NoWhenBranchMatchedException();
            }

            Activity activity = ((ActivityLifecycleMonitor.ForegroundEvent.LastEnteringBackground) event).activity;
            ActivityFunctionDispatcher factory = new ActivityFunctionDispatcher(0);

            BuildersKt.launch(webScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new WebViewCreationCoroutine(factory, owner, activity, null));
        }

        return Unit.INSTANCE;
    }
}
