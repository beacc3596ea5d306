/*
 * Coroutine body that installs each delivered WebChromeClient on the binding's WebView. create
 * stores the value on a fresh copy that shares the binding, and invoke runs that copy immediately.
 * invokeSuspend sets the client unless the value is null and returns without suspending.
 */
package app.content.viewmodel;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.databinding.WebViewViewModelBinding;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "welbemex.tordelor.content.viewmodel.WebViewViewModelBinder$bind$4", f = "WebViewViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class WebViewChromeClientUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    // Received value, cast to WebChromeClient; null is allowed here.
    public Object client;
    public final WebViewViewModelBinding binding;

    public WebViewChromeClientUpdate(WebViewViewModelBinding binding, Continuation<? super WebViewChromeClientUpdate> completion) {
        super(2, (Continuation) completion);
        this.binding = binding;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        final WebViewChromeClientUpdate update = new WebViewChromeClientUpdate(this.binding, (Continuation) completion);
        update.client = value;
        return (Continuation) update;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((WebViewChromeClientUpdate) (Object) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object parameter) {
        final CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(parameter);
        final WebChromeClient client = (WebChromeClient) this.client;
        final WebView webView = this.binding.webView;
        Intrinsics.checkNotNullExpressionValue(webView, "webView");
        // A null client is skipped, so the WebView keeps whatever chrome client it already had
        // instead of having it replaced.
        if (client != null) {
            webView.setWebChromeClient(client);
        }
        return Unit.INSTANCE;
    }
}
