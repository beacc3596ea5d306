/*
 * Turns each click on the browser control's open-external button into an OPEN_IN_EXTERNAL_BROWSER
 * action on the view model's actions flow. For every click, invoke builds a fresh copy of this
 * block through create and runs it at once, so nothing is kept between clicks. The block never
 * suspends.
 */
package app.content.viewmodel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "app.content.viewmodel.InternalBrowserControlViewModelBinder$bind$4", f = "InternalBrowserControlViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class OpenInExternalBrowserAction extends SuspendLambda implements Function2<Object, Object, Object> {
    // The view model whose actions flow gets the request. create shares it with every copy.
    public final InternalBrowserControlViewModel binder;

    public OpenInExternalBrowserAction(InternalBrowserControlViewModel viewModel, Continuation<? super OpenInExternalBrowserAction> continuation) {
        super(2, (Continuation) continuation);
        this.binder = viewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // The click value is not kept, because a click carries only Unit.
        return (Continuation) new OpenInExternalBrowserAction(this.binder, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((OpenInExternalBrowserAction) create((Unit) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    // javac will not cast the Continuation<Unit> that create returns to this class, so the typed
    // call above takes this overload, which returns the same instance as an Object.
    public final Object create(Unit obj, Continuation<?> continuation) {
        return create((Object) obj, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows when resumed with a failed Result. invoke always resumes with Unit, so this
        // does not throw on that path.
        ResultKt.throwOnFailure(obj);
        // Emits without suspending, so the request is sent inside this single call.
        this.binder.actions.tryEmit(InternalBrowserControlViewModel.Action.OPEN_IN_EXTERNAL_BROWSER);
        return Unit.INSTANCE;
    }
}
