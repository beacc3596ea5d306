package app.content.viewmodel;

import h9.ResultKt;
import m9.CoroutineSingletons;
import n9.DebugMetadata;

/**
 * Runs for each click collected from the open-external button. It posts OPEN_IN_EXTERNAL_BROWSER
 * to the view model's actions.
 */
@DebugMetadata(c = "app.content.viewmodel.InternalBrowserControlViewModelBinder$bind$4", f = "InternalBrowserControlViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class OpenInExternalBrowserAction extends n9.SuspendLambda implements s9.Function2 {
    public final InternalBrowserControlViewModel binder;

    public OpenInExternalBrowserAction(InternalBrowserControlViewModel viewModel, coroutine.context.Continuation<? super OpenInExternalBrowserAction> continuation) {
        super(2, (coroutine.context.Continuation) continuation);
        this.binder = viewModel;
    }

    @Override
    public final coroutine.context.Continuation<h9.Unit> create(Object obj, coroutine.context.Continuation<?> continuation) {
        // The Unit click value carries no data, so it is not kept.
        return (coroutine.context.Continuation) new OpenInExternalBrowserAction(this.binder, (coroutine.context.Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((OpenInExternalBrowserAction) create((h9.Unit) obj, (coroutine.context.Continuation) continuation)).invokeSuspend(h9.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Only the enum constant is sent. Opening the browser happens wherever actions is
        // consumed.
        this.binder.actions.m(InternalBrowserControlViewModel.Action.OPEN_IN_EXTERNAL_BROWSER);
        return h9.Unit.INSTANCE;
    }
}
