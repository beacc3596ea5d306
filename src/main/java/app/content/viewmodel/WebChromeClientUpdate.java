/*
 * Forwards each received client value to WebViewClientUpdate for the bound view. create puts the
 * binding and the value into a fresh instance. invoke creates that instance and runs it straight
 * away. invokeSuspend checks the resume result and hands the payload on, with itself as the
 * continuation.
 */
package app.content.viewmodel;

import app.databinding.WebViewViewModelBinding;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * The binder's name for {@link WebViewClientUpdate}: each web view client of the view model is
 * set on the WebView.
 */
public final class WebChromeClientUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object payload;
    public final WebViewViewModelBinding binding;

    public WebChromeClientUpdate(WebViewViewModelBinding binding, Continuation<? super WebChromeClientUpdate> continuation) {
        super(2, (Continuation) continuation);
        this.binding = binding;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // One instance per value, so an earlier suspended call keeps its own payload.
        WebChromeClientUpdate collector = new WebChromeClientUpdate(this.binding, (Continuation) continuation);
        collector.payload = obj;
        return (Continuation) collector;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((WebChromeClientUpdate) (Object) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if resumed with a failure, so no client is forwarded after an error.
        ResultKt.throwOnFailure(obj);
        return new WebViewClientUpdate(this.binding, null).invoke(this.payload, this);
    }
}
