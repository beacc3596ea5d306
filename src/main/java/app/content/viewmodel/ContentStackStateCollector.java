/*
 * Runs as a one-argument suspend block. invoke copies itself through create with the emitted value
 * in payload, then runs invokeSuspend, which builds a WebViewLoadDataAction on the binding and
 * passes it that payload.
 */
package app.content.viewmodel;

import app.databinding.WebViewViewModelBinding;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * The binder's name for {@link WebViewLoadDataAction}: each refreshed page is loaded, once.
 */
public final class ContentStackStateCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set by create and handed unchanged to WebViewLoadDataAction.
     */
    public Object payload;
    public final WebViewViewModelBinding binding;

    public ContentStackStateCollector(WebViewViewModelBinding binding, Continuation<? super ContentStackStateCollector> continuation) {
        super(2, (Continuation) continuation);
        this.binding = binding;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        ContentStackStateCollector collector = new ContentStackStateCollector(this.binding, (Continuation) continuation);
        collector.payload = obj;
        return (Continuation) collector;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ContentStackStateCollector) (Object) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // A new action is built for each emission with a null completion. Returning its result
        // lets a suspension during the load reach the caller.
        return new WebViewLoadDataAction(this.binding, null).invoke(this.payload, this);
    }
}
