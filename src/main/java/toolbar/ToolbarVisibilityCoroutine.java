/*
 * Suspend lambda that shows or hides the toolbar container for each Boolean emission. The value
 * arrives boxed and is unboxed in both invoke and create, so a null emission throws before the
 * container is touched. create builds a fresh instance that holds the flag, and invoke runs its
 * body at once, without suspending.
 */
package toolbar;

import android.view.View;

import databinding.ToolbarBinding;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(
        c = "welbemex.tordelor.toolbar.ToolbarViewModelBinder$bind$2",
        f = "ToolbarViewModelBinder.kt",
        l = {},
        m = "invokeSuspend"
)
public final class ToolbarVisibilityCoroutine extends SuspendLambda
        implements Function2<Object, Object, Object> {

    // Kept as a primitive, so an instance made directly by the constructor reads false and shows
    // the container.
    public boolean value;

    public final ToolbarBinding binding;

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        boolean loading = this.value;
        View toolbarContainer = this.binding.toolbarContainer;
        Intrinsics.checkNotNullExpressionValue(toolbarContainer, "toolbarContainer");
        // GONE rather than INVISIBLE, so the container takes no space while hidden.
        // The flag holds !visible (ToolbarVisibilityFunction), so true hides the container.
        int visibility = loading ? View.GONE : View.VISIBLE;
        // Each emission sets the visibility outright, so only the latest value counts.
        toolbarContainer.setVisibility(visibility);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        ToolbarVisibilityCoroutine coroutine = new ToolbarVisibilityCoroutine(this.binding, (Continuation) completion);
        // Unboxing here throws on null or on a non-Boolean value.
        coroutine.value = ((Boolean) value).booleanValue();
        return (Continuation) coroutine;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((ToolbarVisibilityCoroutine) (Object) this.create(((Boolean) value).booleanValue(), (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    public ToolbarVisibilityCoroutine(ToolbarBinding binding, Continuation completion) {
        super(2, (Continuation) completion);
        this.binding = binding;
    }
}
