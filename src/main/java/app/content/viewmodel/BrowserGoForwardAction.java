/*
 * Turns each click on the browser control's forward button into a GO_FORWARD action on the view
 * model's actions flow. For every click, invoke makes a fresh copy of this block through create
 * and runs it at once, so no state carries over between clicks. The block never suspends.
 */
package app.content.viewmodel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "app.content.viewmodel.InternalBrowserControlViewModelBinder$bind$3$2", f = "InternalBrowserControlViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class BrowserGoForwardAction extends SuspendLambda implements Function2<Object, Object, Object> {
    // The view model whose actions flow receives the request. create hands it to every copy.
    public final InternalBrowserControlViewModel binder;

    public BrowserGoForwardAction(InternalBrowserControlViewModel viewModel, Continuation<? super BrowserGoForwardAction> continuation) {
        super(2, (Continuation) continuation);
        this.binder = viewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // The clicked value is dropped, because a click carries only Unit.
        return (Continuation) new BrowserGoForwardAction(this.binder, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((BrowserGoForwardAction) create((Unit) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    // javac will not cast the Continuation<Unit> that create returns to this class, so the typed
    // call above takes this overload, which returns the same instance as an Object.
    public final Object create(Unit obj, Continuation<?> continuation) {
        return create((Object) obj, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resume value is a failed Result. invoke always passes Unit, so on that
        // path this returns normally.
        ResultKt.throwOnFailure(obj);
        // tryEmit does not suspend, so the click is passed on within this single call.
        this.binder.actions.tryEmit(InternalBrowserControlViewModel.Action.GO_FORWARD);
        return Unit.INSTANCE;
    }
}
