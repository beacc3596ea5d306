/*
 * Coroutine body that, each time it runs, pushes a GO_BACK action into the controller's actions
 * flow and finishes without suspending. The value it receives is ignored: create builds a fresh
 * instance that carries only the controller, and invoke runs that instance at once with Unit as
 * the resumed result.
 */
package app.content.viewmodel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "welbemex.tordelor.content.viewmodel.InternalBrowserControlViewModelBinder$bind$2$2", f = "InternalBrowserControlViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class BackNavigationAction extends SuspendLambda implements Function2<Object, Object, Object> {
    // View model whose actions flow receives the emitted action; every copy made in create shares
    // it.
    public final InternalBrowserControlViewModel controller;

    public BackNavigationAction(InternalBrowserControlViewModel controller, Continuation<? super BackNavigationAction> completion) {
        super(2, (Continuation) completion);
        this.controller = controller;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) new BackNavigationAction(this.controller, (Continuation) completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((BackNavigationAction) (Object) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object parameter) {
        final CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(parameter);
        // tryEmit is the emit that does not suspend, so this body completes in one step; its
        // return value is not used.
        this.controller.actions.tryEmit(InternalBrowserControlViewModel.Action.GO_BACK);
        return Unit.INSTANCE;
    }
}
