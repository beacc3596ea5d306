package app.content;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Launched by ContentPipelineManager to hand a request to the pipeline at index, on the manager's
 * main scope.
 */
public final class SubmitRequestCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final ContentPipelineManager manager;
    public final int index;
    public final boolean reset;
    public final ContentRequest contentRequest;
    public int label;

    public SubmitRequestCoroutine(ContentPipelineManager manager, int index, boolean reset, ContentRequest contentRequest, Continuation<? super SubmitRequestCoroutine> completion) {
        super(2, (Continuation) completion);
        this.manager = manager;
        this.index = index;
        this.reset = reset;
        this.contentRequest = contentRequest;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new SubmitRequestCoroutine(this.manager, this.index, this.reset, this.contentRequest, (Continuation) completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        return ((SubmitRequestCoroutine) (Object) this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (this.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                this.label = 1;
                if (PipelineSubmissions.submitToPipeline(this.manager, this.index, this.reset, this.contentRequest, this) == suspended) {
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
