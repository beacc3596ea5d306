/*
 * Runs as a one-argument suspend block. invoke copies itself through create, keeping the emitted
 * value in payload, then calls invokeSuspend on the copy. That builds a WebViewScrollResetAction
 * on the binding, hands it a new Event wrapping Unit, and returns the action's result.
 */
package app.content.viewmodel;

import app.databinding.WebViewViewModelBinding;
import app.util.Event;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Scrolls the WebView to the top for each request, through {@link WebViewScrollResetAction}.
 */
public final class ContentStackLiveDataCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object payload;
    public final WebViewViewModelBinding binding;

    public ContentStackLiveDataCollector(WebViewViewModelBinding binding, Continuation<? super ContentStackLiveDataCollector> continuation) {
        super(2, (Continuation) continuation);
        this.binding = binding;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        ContentStackLiveDataCollector collector = new ContentStackLiveDataCollector(this.binding, (Continuation) continuation);
        collector.payload = obj;
        return (Continuation) collector;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ContentStackLiveDataCollector) (Object) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Whatever was emitted, the action gets a new Event of Unit. Passing this as continuation
        // makes the action's return, including the suspended marker, this call's result.
        return new WebViewScrollResetAction(this.binding, null).invoke(new Event<Unit>(Unit.INSTANCE), this);
    }
}
