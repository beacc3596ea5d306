package app.content.viewmodel;

import android.webkit.WebView;

import app.databinding.WebViewViewModelBinding;
import app.interception.InterceptionBridge;
import h9.ResultKt;
import m9.CoroutineSingletons;
import n9.DebugMetadata;
import t9.Intrinsics;

/**
 * Registers each emitted InterceptionBridge on the WebView so page scripts can reach it as
 * "interception".
 */
@DebugMetadata(c = "app.content.viewmodel.WebViewViewModelBinder$bind$6", f = "WebViewViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class WebViewJsInterfaceAction extends n9.SuspendLambda implements s9.Function2 {
    public Object payload;
    public final WebViewViewModelBinding binding;

    public WebViewJsInterfaceAction(WebViewViewModelBinding binding, coroutine.context.Continuation<? super WebViewJsInterfaceAction> continuation) {
        super(2, (coroutine.context.Continuation) continuation);
        this.binding = binding;
    }

    @Override
    public final coroutine.context.Continuation<h9.Unit> create(Object obj, coroutine.context.Continuation<?> continuation) {
        WebViewJsInterfaceAction webViewJsInterfaceAction = new WebViewJsInterfaceAction(this.binding, (coroutine.context.Continuation) continuation);
        webViewJsInterfaceAction.payload = obj;
        return (coroutine.context.Continuation) webViewJsInterfaceAction;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((WebViewJsInterfaceAction) create((InterceptionBridge) obj, (coroutine.context.Continuation) continuation)).invokeSuspend(h9.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        InterceptionBridge bridge = (InterceptionBridge) this.payload;
        WebView webView = this.binding.webView;
        Intrinsics.checkNotNullExpressionValue(webView, "webView");
        // A null bridge throws NullPointerException here instead of being registered.
        Intrinsics.checkNotNull(bridge);
        // An object added this way becomes visible to page scripts only after the next page load.
        // Objects added after a page is shown therefore take effect on the following load.
        webView.addJavascriptInterface(bridge, "interception");
        return h9.Unit.INSTANCE;
    }
}
