/*
 * Installs each emitted interception bridge in the web view as a JavaScript interface named
 * "interception". Every value gets its own copy of the block through create, and the bridge stays
 * in payload until invokeSuspend reads it.
 */
package app.content.viewmodel;

import android.webkit.WebView;

import app.databinding.WebViewViewModelBinding;
import app.interception.InterceptionBridge;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "app.content.viewmodel.WebViewViewModelBinder$bind$6", f = "WebViewViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class WebViewJsInterfaceAction extends SuspendLambda implements Function2<Object, Object, Object> {
    // The InterceptionBridge for this copy.
    public Object payload;
    public final WebViewViewModelBinding binding;

    public WebViewJsInterfaceAction(WebViewViewModelBinding binding, Continuation<? super WebViewJsInterfaceAction> continuation) {
        super(2, (Continuation) continuation);
        this.binding = binding;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        WebViewJsInterfaceAction webViewJsInterfaceAction = new WebViewJsInterfaceAction(this.binding, (Continuation) continuation);
        // The bridge must be stored on the copy, because invokeSuspend only receives Unit.
        webViewJsInterfaceAction.payload = obj;
        return (Continuation) webViewJsInterfaceAction;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((WebViewJsInterfaceAction) create((InterceptionBridge) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    // javac will not cast the Continuation<Unit> that create returns to this class, so the typed
    // call above takes this overload, which returns the same instance as an Object.
    public final Object create(InterceptionBridge obj, Continuation<?> continuation) {
        return create((Object) obj, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        InterceptionBridge bridge = (InterceptionBridge) this.payload;
        WebView webView = this.binding.webView;
        // Both the web view and the bridge must be non-null. If either is missing, this throws
        // before anything is registered.
        Intrinsics.checkNotNullExpressionValue(webView, "webView");
        Intrinsics.checkNotNull(bridge);
        // Page scripts reach the bridge as window.interception. WebView exposes a newly added
        // interface only from the next page load, so the page showing now does not see it.
        webView.addJavascriptInterface(bridge, "interception");
        return Unit.INSTANCE;
    }
}
