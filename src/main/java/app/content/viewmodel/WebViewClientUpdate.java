/*
 * Coroutine body that installs each delivered ContentWebViewClient on the binding's WebView.
 * create stores the received value on a fresh copy that shares the binding, and invoke runs that
 * copy at once. invokeSuspend sets the client without suspending.
 */
package app.content.viewmodel;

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
import web.ContentWebViewClient;

@DebugMetadata(c = "welbemex.tordelor.content.viewmodel.WebViewViewModelBinder$bind$3", f = "WebViewViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class WebViewClientUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    // Received value, cast to ContentWebViewClient; unlike the chrome client update, null is not
    // accepted.
    public Object client;
    public final WebViewViewModelBinding binding;

    public WebViewClientUpdate(WebViewViewModelBinding binding, Continuation<? super WebViewClientUpdate> completion) {
        super(2, (Continuation) completion);
        this.binding = binding;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        final WebViewClientUpdate update = new WebViewClientUpdate(this.binding, (Continuation) completion);
        update.client = value;
        return (Continuation) update;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((WebViewClientUpdate) (Object) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object parameter) {
        final CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(parameter);
        final ContentWebViewClient client = (ContentWebViewClient) this.client;
        final WebView webView = this.binding.webView;
        Intrinsics.checkNotNullExpressionValue(webView, "webView");
        // A null client throws here instead of being skipped, so every delivered value must be
        // non-null.
        Intrinsics.checkNotNull(client);
        webView.setWebViewClient(client);
        return Unit.INSTANCE;
    }
}
