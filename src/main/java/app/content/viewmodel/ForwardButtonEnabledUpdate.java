package app.content.viewmodel;

import android.widget.ImageButton;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * The browser-bar binder's name for {@link ToolbarButtonEnabledUpdate2}: the forward button
 * follows forwardEnabled.
 */
public final class ForwardButtonEnabledUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object enabled;
    public final ImageButton button;

    public ForwardButtonEnabledUpdate(ImageButton button, Continuation<? super ForwardButtonEnabledUpdate> completion) {
        super(2, (Continuation) completion);
        this.button = button;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        ForwardButtonEnabledUpdate update = new ForwardButtonEnabledUpdate(this.button, (Continuation) completion);
        update.enabled = value;
        return (Continuation) update;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((ForwardButtonEnabledUpdate) (Object) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object parameter) {
        ResultKt.throwOnFailure(parameter);
        return new ToolbarButtonEnabledUpdate2(this.button, null).invoke(this.enabled, this);
    }
}
