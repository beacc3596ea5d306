/*
 * Coroutine block that receives (Boolean, Insets) pairs and sets only the top padding of the
 * binding's contentFrame. The top becomes insets.top when the flag is false and 0 when it is true.
 * create builds one instance per emission with the pair in emitted, and invoke runs it straight
 * away without suspending.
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

@DebugMetadata(c = "welbemex.tordelor.content.viewmodel.ScreenViewModelBinder$bind$12", f = "ScreenViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class ContentPaddingCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ContentBinding binding;
    public Object emitted;

    public ContentPaddingCollector(ContentBinding contentBinding, Continuation<? super ContentPaddingCollector> continuation) {
        super(2, (Continuation) continuation);
        this.binding = contentBinding;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        ContentPaddingCollector contentPaddingCollector = new ContentPaddingCollector(this.binding, (Continuation<? super ContentPaddingCollector>) continuation);
        contentPaddingCollector.emitted = obj;
        return (Continuation<Unit>) (Continuation) contentPaddingCollector;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a Pair; anything else throws ClassCastException before the
        // block runs.
        return ((ContentPaddingCollector) (Object) create((Pair) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // emitted holds the pair stored by create. Each emission gets its own instance, so values are
        // never shared between runs.
        Pair pair = (Pair) this.emitted;
        boolean booleanValue = ((Boolean) pair.getFirst()).booleanValue();
        Insets insets = (Insets) pair.getSecond();
        // This zero default is the value used when the flag is true, whatever the insets hold.
        int i5 = 0;
        if (!booleanValue) {
            // For example, flag false and insets.top 24 give a top padding of 24.
            i5 = insets.top;
        }
        View view = this.binding.contentFrame;
        Intrinsics.checkNotNullExpressionValue(view, "contentFrame");
        // Left, right and bottom are read back from the view, so padding that other code set on
        // those sides survives.
        view.setPadding(view.getPaddingLeft(), i5, view.getPaddingRight(), view.getPaddingBottom());
        return Unit.INSTANCE;
    }
}
