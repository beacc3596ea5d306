/*
 * Coroutine body that copies each delivered refreshing flag onto the binding's swipe refresh
 * layout. create unboxes the received value into refreshing on a fresh copy that shares the
 * binding, and invoke runs that copy at once. invokeSuspend passes the flag to setRefreshing
 * without suspending.
 */
package app.content.viewmodel;

import app.databinding.WebViewViewModelBinding;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "welbemex.tordelor.content.viewmodel.WebViewViewModelBinder$bind$2", f = "WebViewViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class WebViewRefreshUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    // Primitive copy of the received value; because the value is unboxed in create, a null value
    // fails there.
    public boolean refreshing;
    public final WebViewViewModelBinding binding;

    public WebViewRefreshUpdate(WebViewViewModelBinding binding, Continuation<? super WebViewRefreshUpdate> completion) {
        super(2, (Continuation) completion);
        this.binding = binding;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        final WebViewRefreshUpdate update = new WebViewRefreshUpdate(this.binding, (Continuation) completion);
        update.refreshing = ((Boolean) value).booleanValue();
        return (Continuation) update;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((WebViewRefreshUpdate) (Object) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object parameter) {
        final CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(parameter);
        final boolean refreshing = this.refreshing;
        // The flag is applied as given each time it arrives, so a repeated value sets the same
        // state again.
        this.binding.swipeRefreshLayout.setRefreshing(refreshing);
        return Unit.INSTANCE;
    }
}
