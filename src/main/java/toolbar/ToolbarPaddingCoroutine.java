/*
 * Suspend lambda that sets the toolbar's left, top and right padding from each window insets value
 * and keeps its current bottom padding. create builds a fresh instance that holds the value, and
 * invoke runs that instance's body at once, without suspending.
 */
package toolbar;

import android.view.View;

import androidx.core.graphics.Insets;

import databinding.ToolbarBinding;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import welbemex.tordelor.views.Toolbar;

@DebugMetadata(
        c = "welbemex.tordelor.toolbar.ToolbarViewModelBinder$bind$1",
        f = "ToolbarViewModelBinder.kt",
        l = {},
        m = "invokeSuspend"
)
public final class ToolbarPaddingCoroutine extends SuspendLambda
        implements Function2<Object, Object, Object> {

    public Object value;

    public final ToolbarBinding binding;

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        Insets insets = (Insets) this.value;
        Toolbar toolbar = this.binding.toolbar;
        Intrinsics.checkNotNullExpressionValue(toolbar, "toolbar");
        View toolbarView = toolbar;
        int top = insets.top;
        int right = insets.right;
        // The bottom padding is read back so that only the other three sides change.
        int paddingBottom = toolbarView.getPaddingBottom();
        // Padding is replaced, not added to. Insets of left 0, top 63 and right 0, with an
        // existing bottom padding of 8, give padding 0, 63, 0, 8, and a later emission replaces
        // these values again.
        toolbarView.setPadding(insets.left, top, right, paddingBottom);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // A fresh instance for each value keeps the values separate while the binding is shared.
        ToolbarPaddingCoroutine coroutine = new ToolbarPaddingCoroutine(this.binding, (Continuation) completion);
        coroutine.value = value;
        return (Continuation) coroutine;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((ToolbarPaddingCoroutine) (Object) this.create((Insets) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    public ToolbarPaddingCoroutine(ToolbarBinding binding, Continuation completion) {
        super(2, (Continuation) completion);
        this.binding = binding;
    }
}
