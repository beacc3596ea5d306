package app.content.viewmodel;

import h9.ResultKt;
import m9.CoroutineSingletons;
import n9.DebugMetadata;

/**
 * Runs for each click collected from the forward button. It posts GO_FORWARD to the view model's
 * actions.
 */
@DebugMetadata(c = "app.content.viewmodel.InternalBrowserControlViewModelBinder$bind$3$2", f = "InternalBrowserControlViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class BrowserGoForwardAction extends n9.SuspendLambda implements s9.Function2 {
    public final InternalBrowserControlViewModel binder;

    public BrowserGoForwardAction(InternalBrowserControlViewModel viewModel, coroutine.context.Continuation<? super BrowserGoForwardAction> continuation) {
        super(2, (coroutine.context.Continuation) continuation);
        this.binder = viewModel;
    }

    @Override
    public final coroutine.context.Continuation<h9.Unit> create(Object obj, coroutine.context.Continuation<?> continuation) {
        // The Unit click value carries no data, so it is not kept.
        return (coroutine.context.Continuation) new BrowserGoForwardAction(this.binder, (coroutine.context.Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((BrowserGoForwardAction) create((h9.Unit) obj, (coroutine.context.Continuation) continuation)).invokeSuspend(h9.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The enum constant is the only thing sent. No WebView call is made here.
        this.binder.actions.m(InternalBrowserControlViewModel.Action.GO_FORWARD);
        return h9.Unit.INSTANCE;
    }
}
