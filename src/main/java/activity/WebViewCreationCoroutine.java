package activity;

import android.app.Activity;
import android.webkit.WebView;

import ca.f0_2;

import coroutine.context.Continuation;

/**
 * Creates a new WebView for the activity and hands it to the action. The body never suspends.
 */
@n9.e_2(c = "welbemex.tordelor.activity.ActivityWebViewPauseResume$createWebViewAndPerformAction$1", f = "ActivityWebViewPauseResume.kt", l = {}, m = "invokeSuspend")
public final class WebViewCreationCoroutine extends n9.h_2 implements s9.p_2 {
    public final s9.l_2<WebView, h9.n_2> action;
    public final ActivityLifecycleObserver scope;
    public final Activity activity;

    public WebViewCreationCoroutine(s9.l_2<? super WebView, h9.n_2> action, ActivityLifecycleObserver scope, Activity activity, Continuation<? super WebViewCreationCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.action = (s9.l_2<WebView, h9.n_2>) action;
        this.scope = scope;
        this.activity = activity;
    }

    @Override
    public final Continuation<h9.n_2> create(Object value, Continuation<?> continuation) {
        // The value argument is unused. The captured action, scope and activity carry over to the
        // new instance.
        return (Continuation<h9.n_2>) (Continuation) new WebViewCreationCoroutine(this.action, this.scope, this.activity, (Continuation) continuation);
    }

    @Override
    public final Object i(Object p1, Object p2) {
        return ((WebViewCreationCoroutine) (Object) this.create((f0_2) p1, (Continuation) p2)).invokeSuspend(h9.n_2.a);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        m9.a_2 suspended = m9.a_2.COROUTINE_SUSPENDED;
        h9.j_2.b(value);
        // A null scope fails here, before any WebView is created.
        this.scope.getClass();
        // A fresh WebView per run. Only the action receives it, and this class keeps no reference.
        WebView webView = new WebView(this.activity);
        this.action.invoke(webView);
        return h9.n_2.a;
    }
}
