/*
 * Wraps a plain function as a two-argument coroutine body taking a scope and a continuation.
 * invoke first has create build a fresh instance bound to the given completion, then runs its
 * invokeSuspend at once. invokeSuspend calls the function and returns Unit without ever
 * suspending.
 */
package app.ixnerix;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that runs a plain function, so a cookie action can be started with launch.
 */
public final class InvokeFunctionAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final Function0 function;

    public InvokeFunctionAction(Function0 function, Continuation<? super InvokeFunctionAction> completion) {
        // The arity 2 given to SuspendLambda matches Function2's two parameters, the scope and the
        // continuation.
        super(2, (Continuation) completion);
        this.function = function;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new InvokeFunctionAction(this.function, (Continuation) completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        // Each call runs on the fresh copy from create, so the instance that received invoke keeps
        // no state from the run.
        return ((InvokeFunctionAction) (Object) this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result passed in is rethrown here, before the function runs.
        ResultKt.throwOnFailure(result);
        this.function.invoke();
        return Unit.INSTANCE;
    }
}
