/*
 * Applies each Boolean from an enabled-state flow to an ImageButton's enabled flag. For each new
 * value, invoke copies the block through create, stores the value in payload and runs the copy
 * right away. Each emission therefore gets its own copy, and no payload is shared between values.
 */
package app.content.viewmodel;

import android.widget.ImageButton;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "app.content.viewmodel.InternalBrowserControlViewModelBinder$bind$6$1", f = "InternalBrowserControlViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class ButtonEnabledAction extends SuspendLambda implements Function2<Object, Object, Object> {
    // The value given to create for this copy. invokeSuspend reads it once.
    public Object payload;
    // The button that every copy updates. create passes it on unchanged.
    public final ImageButton button;

    public ButtonEnabledAction(ImageButton button, Continuation<? super ButtonEnabledAction> continuation) {
        super(2, (Continuation) continuation);
        this.button = button;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        ButtonEnabledAction buttonEnabledAction = new ButtonEnabledAction(this.button, (Continuation) continuation);
        // Storing the value on the copy is what lets invokeSuspend, which only receives Unit, see
        // the emitted Boolean.
        buttonEnabledAction.payload = obj;
        return (Continuation) buttonEnabledAction;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ButtonEnabledAction) create((Boolean) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    // javac will not cast the Continuation<Unit> that create returns to this class, so the typed
    // call above takes this overload, which returns the same instance as an Object.
    public final Object create(Boolean obj, Continuation<?> continuation) {
        return create((Object) obj, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Boolean enabled = (Boolean) this.payload;
        // A null emission throws NullPointerException here, before the button is touched.
        Intrinsics.checkNotNull(enabled);
        boolean booleanValue = enabled;
        // For example, an emitted false disables the button, and it stays disabled until a later
        // true arrives.
        this.button.setEnabled(booleanValue);
        return Unit.INSTANCE;
    }
}
