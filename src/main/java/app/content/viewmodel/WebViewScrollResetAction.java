package app.content.viewmodel;

import android.view.View;

import app.databinding.WebViewViewModelBinding;
import app.util.Event;
import h9.ResultKt;
import m9.CoroutineSingletons;
import n9.DebugMetadata;
import t9.Intrinsics;

/**
 * Scrolls the WebView back to the top once for each unhandled Event.
 */
@DebugMetadata(c = "app.content.viewmodel.WebViewViewModelBinder$bind$9", f = "WebViewViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class WebViewScrollResetAction extends n9.SuspendLambda implements s9.Function2 {
    public Object payload;
    public final WebViewViewModelBinding binding;

    public WebViewScrollResetAction(WebViewViewModelBinding binding, coroutine.context.Continuation<? super WebViewScrollResetAction> continuation) {
        super(2, (coroutine.context.Continuation) continuation);
        this.binding = binding;
    }

    @Override
    public final coroutine.context.Continuation<h9.Unit> create(Object obj, coroutine.context.Continuation<?> continuation) {
        WebViewScrollResetAction webViewScrollResetAction = new WebViewScrollResetAction(this.binding, (coroutine.context.Continuation) continuation);
        webViewScrollResetAction.payload = obj;
        return (coroutine.context.Continuation) webViewScrollResetAction;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((WebViewScrollResetAction) create((Event) obj, (coroutine.context.Continuation) continuation)).invokeSuspend(h9.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Event event = (Event) this.payload;
        View webView = this.binding.webView;
        Intrinsics.checkNotNullExpressionValue(webView, "webView");
        // An Event whose content was already taken gives null and causes no scroll. Horizontal
        // scroll is never changed.
        if (event != null && (h9.Unit) event.getContentIfNotHandled() != null) {
            webView.setScrollY(0);
        }
        return h9.Unit.INSTANCE;
    }
}
