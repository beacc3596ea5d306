package coroutine;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * A suspend block launched on a scope whose body is one suspending call: the state machine that
 * the Kotlin compiler writes for such a block, kept once for the Java classes of this shape. A
 * subclass gives the call, its own copy for create(), and, when it uses the call's result, finish().
 */
public abstract class SingleCallLambda extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public int label;

    protected SingleCallLambda(Continuation<?> completion) {
        super(2, (Continuation) completion);
    }

    /** The block's one suspending call, resumed through continuation; COROUTINE_SUSPENDED or its result. */
    protected abstract Object call(Continuation<Object> continuation);

    /** What the block does with the call's result once it has it. */
    protected Object finish(Object result) {
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        return ((SingleCallLambda) (Object) this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (this.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                this.label = 1;
                result = call(this);
                if (result == suspended) {
                    return suspended;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return finish(result);
    }
}
