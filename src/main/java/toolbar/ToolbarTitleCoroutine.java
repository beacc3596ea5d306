/*
 * Suspend lambda that sets the toolbar title from each emitted string. create builds a fresh
 * instance that holds the value, and invoke runs its body at once, without suspending.
 */
package toolbar;

import databinding.ToolbarBinding;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(
        c = "welbemex.tordelor.toolbar.ToolbarViewModelBinder$bind$3",
        f = "ToolbarViewModelBinder.kt",
        l = {},
        m = "invokeSuspend"
)
public final class ToolbarTitleCoroutine extends SuspendLambda
        implements Function2<Object, Object, Object> {

    public Object value;

    public final ToolbarBinding binding;

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // The value is cast to String, so a value of another type fails with ClassCastException;
        // null passes the cast and goes straight to setTitle.
        this.binding.toolbar.setTitle((String) this.value);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Each instance holds one title, while the binding is shared.
        ToolbarTitleCoroutine coroutine = new ToolbarTitleCoroutine(this.binding, (Continuation) completion);
        coroutine.value = value;
        return (Continuation) coroutine;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((ToolbarTitleCoroutine) (Object) this.create((String) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    public ToolbarTitleCoroutine(ToolbarBinding binding, Continuation completion) {
        super(2, (Continuation) completion);
        this.binding = binding;
    }
}
