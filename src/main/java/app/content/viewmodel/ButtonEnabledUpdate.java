/*
 * Runs as a one-argument suspend block. invoke makes a fresh copy through create with the value
 * stored in enabled, then runs invokeSuspend on it. invokeSuspend unboxes the value as a Boolean
 * and applies it to the button with setEnabled, finishing without suspending.
 */
package app.content.viewmodel;

import android.widget.ImageButton;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/** A browser-bar button (back or forward) follows its enabled state. */
public final class ButtonEnabledUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set only by create and holding this call's value. A value that is not a Boolean fails the
     * cast in invokeSuspend.
     */
    public Object enabled;
    public final ImageButton button;

    public ButtonEnabledUpdate(ImageButton button, Continuation<? super ButtonEnabledUpdate> completion) {
        super(2, (Continuation) completion);
        this.button = button;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        final ButtonEnabledUpdate update = new ButtonEnabledUpdate(this.button, (Continuation) completion);
        update.enabled = value;
        return (Continuation) update;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((ButtonEnabledUpdate) (Object) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object parameter) {
        final CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A resume carrying a failure is rethrown before the button is touched.
        ResultKt.throwOnFailure(parameter);
        final boolean booleanValue = ((Boolean) this.enabled).booleanValue();
        this.button.setEnabled(booleanValue);
        return Unit.INSTANCE;
    }
}
