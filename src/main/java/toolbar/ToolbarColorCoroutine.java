/*
 * Suspend lambda that applies each toolbar theme config's background color and title text color to
 * the toolbar. create makes a fresh instance that holds the value, and invoke runs its body at
 * once, with no suspension point.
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
import welbemex.tordelor.views.Toolbar;
import theme.ToolbarConfig;

@DebugMetadata(
        c = "welbemex.tordelor.toolbar.ToolbarViewModelBinder$bind$4",
        f = "ToolbarViewModelBinder.kt",
        l = {},
        m = "invokeSuspend"
)
public final class ToolbarColorCoroutine extends SuspendLambda
        implements Function2<Object, Object, Object> {

    public Object value;

    public final ToolbarBinding binding;

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // A null config would throw on these field reads; ToolbarViewModelBinder passes theme
        // values through filterNotNull before they reach this collector.
        ToolbarConfig theme = (ToolbarConfig) this.value;
        Toolbar toolbar = this.binding.toolbar;
        // Only these two colors are set; the rest of the toolbar's styling is left as it was.
        toolbar.setBackgroundColor(theme.backgroundColor);
        toolbar.setTitleTextColor(theme.titleTextColor);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        ToolbarColorCoroutine coroutine = new ToolbarColorCoroutine(this.binding, (Continuation) completion);
        coroutine.value = value;
        // Each instance carries one value, while the binding is shared with the instance it was
        // made from.
        return (Continuation) coroutine;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((ToolbarColorCoroutine) (Object) this.create((ToolbarConfig) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    public ToolbarColorCoroutine(ToolbarBinding binding, Continuation completion) {
        super(2, (Continuation) completion);
        this.binding = binding;
    }
}
