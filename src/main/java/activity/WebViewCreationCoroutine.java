/*
 * Suspend lambda that creates a WebView for an activity and hands it to a caller-supplied action.
 * create copies the action, observer and activity into a new instance for each run. invokeSuspend,
 * which never suspends, constructs the view and invokes the action once before ending with Unit.
 */
package activity;

import android.app.Activity;
import android.webkit.WebView;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "welbemex.tordelor.activity.ActivityWebViewPauseResume$createWebViewAndPerformAction$1", f = "ActivityWebViewPauseResume.kt", l = {}, m = "invokeSuspend")
public final class WebViewCreationCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function1<WebView, Unit> action;
    public final ActivityLifecycleObserver scope;
    public final Activity activity;

    public WebViewCreationCoroutine(Function1<? super WebView, Unit> action, ActivityLifecycleObserver scope, Activity activity, Continuation<? super WebViewCreationCoroutine> continuation) {
        // 2 is the arity: the coroutine scope and the completion.
        super(2, (Continuation) continuation);
        this.action = (Function1<WebView, Unit>) action;
        this.scope = scope;
        this.activity = activity;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new WebViewCreationCoroutine(this.action, this.scope, this.activity, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((WebViewCreationCoroutine) (Object) this.create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(value);
        // Throws NullPointerException if no observer was supplied, before any WebView is made.
        this.scope.getClass();
        // The activity serves as the WebView's context, and a new view is built on every run,
        // never reused.
        WebView webView = new WebView(this.activity);
        this.action.invoke(webView);
        return Unit.INSTANCE;
    }
}
