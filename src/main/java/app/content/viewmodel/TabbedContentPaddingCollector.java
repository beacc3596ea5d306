/*
 * Coroutine body that copies the bottom window inset onto the root view's bottom padding each time
 * insets are emitted, keeping the other three paddings as they are. create makes a fresh instance
 * holding the emitted Insets, and invoke runs it at once. The body never suspends.
 */
package app.content.viewmodel;

import android.view.View;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import databinding.TabbedContentBinding;
import kotlin.jvm.functions.Function2;
import androidx.core.graphics.Insets;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "welbemex.tordelor.content.viewmodel.TabbedContentViewModelBinder$bind$1", f = "TabbedContentViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class TabbedContentPaddingCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object value;
    public final TabbedContentBinding binding;

    public TabbedContentPaddingCollector(TabbedContentBinding tabbedContentBinding, Continuation<? super TabbedContentPaddingCollector> continuation) {
        super(2, (Continuation) continuation);
        this.binding = tabbedContentBinding;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        TabbedContentPaddingCollector collector = new TabbedContentPaddingCollector(this.binding, (Continuation) continuation);
        collector.value = obj;
        return (Continuation<Unit>) (Continuation) collector;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // The emitted value must be an androidx Insets; any other type fails in the cast.
        return ((TabbedContentPaddingCollector) (Object) create((Insets) p0, (Continuation) p1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        Insets insets = (Insets) this.value;
        View root = this.binding.root;
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        int bottom = insets.bottom;
        // The inset replaces the old bottom padding rather than adding to it, so repeated
        // emissions never pile up: an inset of 48 px gives a bottom padding of 48 whatever it was
        // before.
        root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), bottom);
        return Unit.INSTANCE;
    }
}
