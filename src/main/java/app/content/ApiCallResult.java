/*
 * A suspend lambda written as a state machine. invoke makes a fresh copy through create and runs
 * invokeSuspend, which resumes at the step stored in label.
 */
package app.content;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.FlowKt;

/**
 * Run when the offline banner is tapped: waits for the first state that is not Disconnected,
 * then asks the screen to reload through refreshEvents.
 */
public final class ApiCallResult extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    /**
     * The resume point: 0 before the wait for a connection, 1 after it, 2 after the refresh emit.
     */
    public int label;
    public final ConnectivityMessageViewModel viewModel;

    public ApiCallResult(ConnectivityMessageViewModel viewModel, Continuation<? super ApiCallResult> completion) {
        super(2, (Continuation) completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new ApiCallResult(this.viewModel, (Continuation) completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        return ((ApiCallResult) (Object) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (this.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                this.label = 1;
                // Label moves to 1 before the call, so a suspended first() resumes in case 1 and
                // then falls through to the emit below.
                if (FlowKt.first(this.viewModel.networkStatus, new FirstConnectionPredicate(2, null), this) == suspended) {
                    return suspended;
                }
                break;
            case 1:
                // Rethrows a failure of first(), so no refresh is emitted when the wait fails or
                // is cancelled.
                ResultKt.throwOnFailure(result);
                break;
            case 2:
                ResultKt.throwOnFailure(result);
                return Unit.INSTANCE;
            default:
                // Any other label means invokeSuspend ran without being started through invoke.
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        // Set before the emit for the same reason: a resumed emit lands in case 2 and returns.
        this.label = 2;
        if (this.viewModel.refreshEvents.emit(Unit.INSTANCE, this) == suspended) {
            return suspended;
        }
        return Unit.INSTANCE;
    }
}
