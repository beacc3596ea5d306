/*
 * Applies each visibility Boolean to the toolbar view model by writing its negation to
 * loadingState. invoke re-boxes the value, create copies the toolbar reference and the value into
 * a new instance, and invokeSuspend applies it at once without suspending.
 */
package app.content;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import toolbar.ToolbarViewModel;

@DebugMetadata(c = "welbemex.tordelor.content.Modo4ContentInitializer$setToolbarVisibility$1", f = "Modo4ContentInitializer.kt", l = {}, m = "invokeSuspend")
public final class ToolbarVisibilityFunction extends SuspendLambda implements Function2<Object, Object, Object> {
    // Only create sets this field, so it is false on the instance first built with the toolbar.
    public boolean visible;
    public final ToolbarViewModel toolbar;

    public ToolbarVisibilityFunction(ToolbarViewModel toolbarViewModel, Continuation<? super ToolbarVisibilityFunction> completion) {
        super(2, (Continuation) completion);
        this.toolbar = toolbarViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        ToolbarVisibilityFunction toolbarVisibilityFunction = new ToolbarVisibilityFunction(this.toolbar, (Continuation) completion);
        // Unboxing here throws if the value is null.
        toolbarVisibilityFunction.visible = ((Boolean) value).booleanValue();
        return (Continuation<Unit>) (Continuation) toolbarVisibilityFunction;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((ToolbarVisibilityFunction) (Object) create(Boolean.valueOf(((Boolean) value).booleanValue()), (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutine_suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // The value is inverted: visible true sets loadingState to false, and visible false sets
        // it to true.
        this.toolbar.loadingState.setValue(!this.visible);
        return Unit.INSTANCE;
    }
}
