package app.content;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Launched to make the pipeline at index the active one. reloadActive and force are passed on:
 * reloadActive reloads the root when index is already active, and force does so even at the root.
 */
public final class SwitchPipelineCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final ContentPipelineManager manager;
    public final int index;
    public final boolean reloadActive;
    public final boolean force;
    public int label;

    public SwitchPipelineCoroutine(ContentPipelineManager manager, int index, boolean reloadActive, boolean force, Continuation<? super SwitchPipelineCoroutine> completion) {
        super(2, (Continuation) completion);
        this.manager = manager;
        this.index = index;
        this.reloadActive = reloadActive;
        this.force = force;
    }

    public SwitchPipelineCoroutine(ContentPipelineManager manager, int index, boolean reloadActive, Continuation<? super SwitchPipelineCoroutine> completion) {
        this(manager, index, reloadActive, false, completion);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new SwitchPipelineCoroutine(this.manager, this.index, this.reloadActive, this.force, (Continuation) completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        return ((SwitchPipelineCoroutine) (Object) this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (this.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                this.label = 1;
                if (ContentPipelineManager.switchToPipeline(this.manager, this.index, this.reloadActive, this.force, this) == suspended) {
                    return suspended;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
