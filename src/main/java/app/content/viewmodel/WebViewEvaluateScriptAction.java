/*
 * Runs, in the bound WebView, the script carried by each Event it receives, and reads the script
 * through getContentIfNotHandled. create gives each Event its own instance as payload. invoke runs
 * that instance straight away. invokeSuspend does all of the work without suspending and always
 * returns Unit.
 */
package app.content.viewmodel;

import android.webkit.WebView;

import app.databinding.WebViewViewModelBinding;
import app.util.Event;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import utils.JavaScript;

/**
 * Runs each script sent to the view model in the WebView, once: a rebound WebView does not run
 * the last script again.
 */
public final class WebViewEvaluateScriptAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object payload;
    public final WebViewViewModelBinding binding;

    public WebViewEvaluateScriptAction(WebViewViewModelBinding binding, Continuation<? super WebViewEvaluateScriptAction> continuation) {
        super(2, (Continuation) continuation);
        this.binding = binding;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        WebViewEvaluateScriptAction action = new WebViewEvaluateScriptAction(this.binding, (Continuation) continuation);
        action.payload = obj;
        return (Continuation) action;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((WebViewEvaluateScriptAction) (Object) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Event event = (Event) this.payload;
        WebView webView = this.binding.webView;
        // Throws a NullPointerException that names webView if the binding holds no view.
        Intrinsics.checkNotNullExpressionValue(webView, "webView");
        // A null event, or one whose content comes back null, runs nothing. The cast assumes that
        // the event's content is a JavaScript.
        JavaScript script = event != null ? (JavaScript) event.getContentIfNotHandled() : null;
        if (script != null) {
            // The null callback discards the script's result. evaluateJavascript runs the script
            // asynchronously on the page, so this step does not wait for it.
            webView.evaluateJavascript(script.getScript(), null);
        }
        return Unit.INSTANCE;
    }
}
