package app.content.viewmodel;

import android.view.View;

import app.databinding.WebViewViewModelBinding;
import app.theme.ThemeColor;
import h9.ResultKt;
import m9.CoroutineSingletons;
import n9.DebugMetadata;
import t9.Intrinsics;

/**
 * Applies the current theme color as the WebView background.
 */
@DebugMetadata(c = "app.content.viewmodel.WebViewViewModelBinder$bind$8", f = "WebViewViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class WebViewBackgroundColorAction extends n9.SuspendLambda implements s9.Function2 {
    public Object payload;
    public final WebViewViewModelBinding binding;

    public WebViewBackgroundColorAction(WebViewViewModelBinding binding, coroutine.context.Continuation<? super WebViewBackgroundColorAction> continuation) {
        super(2, (coroutine.context.Continuation) continuation);
        this.binding = binding;
    }

    @Override
    public final coroutine.context.Continuation<h9.Unit> create(Object obj, coroutine.context.Continuation<?> continuation) {
        WebViewBackgroundColorAction webViewBackgroundColorAction = new WebViewBackgroundColorAction(this.binding, (coroutine.context.Continuation) continuation);
        webViewBackgroundColorAction.payload = obj;
        return (coroutine.context.Continuation) webViewBackgroundColorAction;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((WebViewBackgroundColorAction) create((ThemeColor) obj, (coroutine.context.Continuation) continuation)).invokeSuspend(h9.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        ThemeColor themeColor = (ThemeColor) this.payload;
        View webView = this.binding.webView;
        Intrinsics.checkNotNullExpressionValue(webView, "webView");
        // color is an int color, for example 0xFF000000 for opaque black.
        Integer valueOf = themeColor != null ? new Integer(themeColor.color) : null;
        // With no theme, the background is cleared rather than set to a default color.
        if (valueOf != null) {
            webView.setBackgroundColor(valueOf);
        } else {
            // Removes any background left by an earlier emission.
            webView.setBackground(null);
        }
        return h9.Unit.INSTANCE;
    }
}
