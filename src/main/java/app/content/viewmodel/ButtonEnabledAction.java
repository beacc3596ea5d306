package app.content.viewmodel;

import android.widget.ImageButton;

import h9.ResultKt;
import m9.CoroutineSingletons;
import n9.DebugMetadata;
import t9.Intrinsics;

/**
 * Copies each Boolean from a flow onto the button's enabled state. InternalBrowserControlBinder
 * uses it for the refresh button.
 */
@DebugMetadata(c = "app.content.viewmodel.InternalBrowserControlViewModelBinder$bind$6$1", f = "InternalBrowserControlViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class ButtonEnabledAction extends n9.SuspendLambda implements s9.Function2 {
    public Object payload;
    public final ImageButton button;

    public ButtonEnabledAction(ImageButton button, coroutine.context.Continuation<? super ButtonEnabledAction> continuation) {
        super(2, (coroutine.context.Continuation) continuation);
        this.button = button;
    }

    @Override
    public final coroutine.context.Continuation<h9.Unit> create(Object obj, coroutine.context.Continuation<?> continuation) {
        ButtonEnabledAction buttonEnabledAction = new ButtonEnabledAction(this.button, (coroutine.context.Continuation) continuation);
        buttonEnabledAction.payload = obj;
        return (coroutine.context.Continuation) buttonEnabledAction;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ButtonEnabledAction) create((Boolean) obj, (coroutine.context.Continuation) continuation)).invokeSuspend(h9.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Boolean enabled = (Boolean) this.payload;
        // A null emission throws NullPointerException, so the bound flow must only emit non-null
        // values.
        Intrinsics.checkNotNull(enabled);
        boolean booleanValue = enabled;
        // Only the enabled flag changes. Visibility and click handling are left as they are.
        this.button.setEnabled(booleanValue);
        return h9.Unit.INSTANCE;
    }
}
