/*
 * Forwards each native call result it receives to NativeApiResponseAction for the bound view.
 * create gives each value its own instance, holding the value as payload. invoke builds that
 * instance and runs it at once. invokeSuspend rethrows a failed resume, then delegates, with
 * itself as the continuation.
 */
package app.content.viewmodel;

import app.databinding.WebViewViewModelBinding;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * The binder's name for {@link NativeApiResponseAction}: each native call's result is handed to
 * the page.
 */
public final class WebViewBindJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object payload;
    public final WebViewViewModelBinding binding;

    public WebViewBindJob(WebViewViewModelBinding binding, Continuation<? super WebViewBindJob> continuation) {
        super(2, (Continuation) continuation);
        this.binding = binding;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // A fresh instance per value keeps results from overwriting one another while a call is
        // suspended.
        WebViewBindJob collector = new WebViewBindJob(this.binding, (Continuation) continuation);
        collector.payload = obj;
        return (Continuation) collector;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((WebViewBindJob) (Object) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // The action's return value, including the suspension marker, goes back to the caller
        // unchanged.
        return new NativeApiResponseAction(this.binding, null).invoke(this.payload, this);
    }
}
