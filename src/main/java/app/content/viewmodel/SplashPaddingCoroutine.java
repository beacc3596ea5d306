/*
 * Suspend lambda that takes each window insets value and sets the splash root's bottom padding to
 * the bottom inset, leaving the other three sides as they are. create builds a fresh instance that
 * holds the value, and invoke runs that instance's body at once. The body has no suspension point,
 * so it finishes within the call.
 */
package app.content.viewmodel;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;

import databinding.SplashBinding;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(
        c = "welbemex.tordelor.content.viewmodel.SplashViewModelBinder$bind$1",
        f = "SplashViewModelBinder.kt",
        l = {},
        m = "invokeSuspend"
)
public final class SplashPaddingCoroutine extends SuspendLambda
        implements Function2<Object, Object, Object> {

    // Set by create before invokeSuspend reads it as Insets.
    public Object value;

    public final SplashBinding binding;

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        Insets insets = (Insets) this.value;
        ConstraintLayout root = this.binding.root;
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        // The bottom padding is overwritten, not added to, so insets of 48 and then 0 leave a
        // bottom padding of 0.
        root.setPadding(
                root.getPaddingLeft(),
                root.getPaddingTop(),
                root.getPaddingRight(),
                insets.bottom
        );
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // A new instance for each value keeps each emission's value separate while the binding is
        // shared.
        SplashPaddingCoroutine coroutine = new SplashPaddingCoroutine(this.binding, (Continuation) completion);
        coroutine.value = value;
        return (Continuation) coroutine;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((SplashPaddingCoroutine) (Object) this.create((Insets) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    public SplashPaddingCoroutine(SplashBinding binding, Continuation completion) {
        super(2, (Continuation) completion);
        this.binding = binding;
    }
}
