/*
 * A suspend lambda used as a predicate over connectivity states. It answers true for every state
 * except ConnectivityState.Disconnected, so any other variant counts as connected.
 */
package app.content;

import app.connectivity.ConnectivityState;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "welbemex.tordelor.content.ConnectivityMessageViewModel$awaitFirstConnection$2", f = "ConnectivityMessageViewModel.kt", l = {}, m = "invokeSuspend")
public final class FirstConnectionPredicate extends SuspendLambda implements Function2<Object, Object, Object> {
    // The ConnectivityState under test; create sets it before invokeSuspend reads it.
    public Object value;

    // Not usable; always fails.
    public FirstConnectionPredicate() {
        super(0, null);
        throw null;
    }

    public FirstConnectionPredicate(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        // Returns immediately without suspending. A null value also yields true, because
        // instanceof is false for null.
        return Boolean.valueOf(!(((ConnectivityState) this.value) instanceof ConnectivityState.Disconnected));
    }

    @Override
    public final Continuation<Unit> create(Object state, Continuation<?> completion) {
        // Each evaluation gets a fresh instance with its own value, so concurrent checks do not
        // overwrite each other's state.
        FirstConnectionPredicate predicate = new FirstConnectionPredicate(2, completion);
        predicate.value = state;
        return (Continuation<Unit>) (Continuation) predicate;
    }

    @Override
    public final Object invoke(Object state, Object obj) {
        // invoke runs create and then invokeSuspend directly, so its result is the Boolean itself.
        return ((FirstConnectionPredicate) (Object) create((ConnectivityState) state, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }
}
