/*
 * Turns each Boolean from the view model's isOffline flag into the visibility of the busy box
 * view: true shows it, false removes it from the layout. The binder hands one instance to
 * observeLatestIn. For each value, invoke calls create, which copies the binding into a fresh
 * instance holding that value, and then runs invokeSuspend on that instance directly. Nothing
 * suspends, so the call returns Unit.
 */
package app.content;

import android.view.View;
import app.databinding.ConnectivityMessageBinding;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "welbemex.tordelor.content.ConnectivityMessageViewModelBinder$bind$3", f = "ConnectivityMessageViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class BusyBoxVisibilityFunction extends SuspendLambda implements Function2<Object, Object, Object> {
    // Holds the Boolean being applied. Only create sets it, so it is null on the instance the
    // binder builds.
    public Object visibilityValue;
    public final ConnectivityMessageBinding binding;

    public BusyBoxVisibilityFunction(ConnectivityMessageBinding connectivityMessageBinding, Continuation<? super BusyBoxVisibilityFunction> completion) {
        super(2, (Continuation) completion);
        this.binding = connectivityMessageBinding;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        BusyBoxVisibilityFunction busyBoxVisibilityFunction = new BusyBoxVisibilityFunction(this.binding, (Continuation) completion);
        // The copy, not this instance, carries the value, so one observer can run once per
        // emission.
        busyBoxVisibilityFunction.visibilityValue = value;
        return (Continuation<Unit>) (Continuation) busyBoxVisibilityFunction;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((BusyBoxVisibilityFunction) (Object) create((Boolean) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutine_suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        Boolean bool = (Boolean) this.visibilityValue;
        View busyBox = this.binding.busyBox;
        Intrinsics.checkNotNullExpressionValue(busyBox, "busyBox");
        // A null value throws here, before the view is touched.
        Intrinsics.checkNotNull(bool);
        // 0 is View.VISIBLE and 8 is View.GONE, so false frees the box's space instead of leaving
        // a blank area.
        busyBox.setVisibility(bool.booleanValue() ? 0 : 8);
        return Unit.INSTANCE;
    }
}
