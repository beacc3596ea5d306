package app.content.viewmodel;

import android.widget.ImageButton;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "welbemex.tordelor.content.viewmodel.InternalBrowserControlViewModelBinder$bind$3$1", f = "InternalBrowserControlViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class ForwardButtonEnabledUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object enabled;
    public final ImageButton button;

    public ForwardButtonEnabledUpdate(ImageButton button, Continuation<? super ForwardButtonEnabledUpdate> completion) {
        super(2, (Continuation) completion);
        this.button = button;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        final ForwardButtonEnabledUpdate update = new ForwardButtonEnabledUpdate(this.button, (Continuation) completion);
        update.enabled = value;
        return (Continuation) update;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((ForwardButtonEnabledUpdate) (Object) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object parameter) {
        final CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(parameter);
        // A null or non-Boolean value fails here, when the block runs, rather than in create.
        final boolean booleanValue = ((Boolean) this.enabled).booleanValue();
        // A disabled ImageButton stays visible but does not respond to clicks.
        this.button.setEnabled(booleanValue);
        return Unit.INSTANCE;
    }
}
