/*
 * Coroutine block that receives (Boolean, Insets) pairs, of the shape PairConstructor builds, and
 * sets the bottom padding of the content binding's root view. When the flag is false, the padding
 * becomes the insets' bottom; when it is true, the padding is zero. The left, top and right
 * paddings are re-read and kept. Each emission goes through create, which makes a fresh instance
 * holding the pair in emitted, and invoke runs that instance at once. invokeSuspend never suspends
 * and returns Unit.
 */
package app.content.viewmodel;

import android.view.View;

import androidx.core.graphics.Insets;

import databinding.ContentBinding;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "welbemex.tordelor.content.viewmodel.ScreenViewModelBinder$bind$5", f = "ScreenViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class ContentBottomPaddingCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ContentBinding binding;
    public Object emitted;

    public ContentBottomPaddingCollector(ContentBinding contentBinding, Continuation<? super ContentBottomPaddingCollector> continuation) {
        super(2, (Continuation) continuation);
        this.binding = contentBinding;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        ContentBottomPaddingCollector contentBottomPaddingCollector = new ContentBottomPaddingCollector(this.binding, (Continuation<? super ContentBottomPaddingCollector>) continuation);
        // The pair is stored on the new instance, not on this one, so runs never read each other's
        // values.
        contentBottomPaddingCollector.emitted = obj;
        return (Continuation<Unit>) (Continuation) contentBottomPaddingCollector;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Any first argument that is not a Pair fails here with ClassCastException.
        return ((ContentBottomPaddingCollector) (Object) create((Pair) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // This rethrows when the resume value is a failure result; invoke passes Unit, so that
        // path never throws here.
        ResultKt.throwOnFailure(obj);
        Pair pair = (Pair) this.emitted;
        boolean booleanValue = ((Boolean) pair.getFirst()).booleanValue();
        Insets insets = (Insets) pair.getSecond();
        ContentBinding contentBinding = this.binding;
        // For example, flag false and insets.bottom 48 give a bottom padding of 48, while flag
        // true gives 0 whatever the insets hold.
        if (!booleanValue) {
            View root = contentBinding.getRoot();
            // This throws if getRoot returned null, before any padding is touched.
            Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
            root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), insets.bottom);
        } else {
            View root2 = contentBinding.getRoot();
            Intrinsics.checkNotNullExpressionValue(root2, "getRoot(...)");
            root2.setPadding(root2.getPaddingLeft(), root2.getPaddingTop(), root2.getPaddingRight(), 0);
        }
        return Unit.INSTANCE;
    }
}
