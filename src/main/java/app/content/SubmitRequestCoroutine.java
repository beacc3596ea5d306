/*
 * Wraps one submission as a coroutine body. The constructor captures the manager, target index,
 * reset flag and request. call forwards all four to submitToPipeline, which resolves the pipeline,
 * waiting for the first published tabs when needed, and submits the request there.
 */
package app.content;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import coroutine.SingleCallLambda;

/**
 * Launched by ContentPipelineManager to hand a request to the pipeline at index, on the manager's
 * main scope.
 */
public final class SubmitRequestCoroutine extends SingleCallLambda {
    public final ContentPipelineManager manager;
    /**
     * A negative index makes submitToPipeline wait for the first non-empty pipelines. A
     * non-negative index past the published list makes it return without submitting.
     */
    public final int index;
    public final boolean reset;
    public final ContentRequest contentRequest;

    public SubmitRequestCoroutine(ContentPipelineManager manager, int index, boolean reset, ContentRequest contentRequest, Continuation<? super SubmitRequestCoroutine> completion) {
        super(completion);
        this.manager = manager;
        this.index = index;
        this.reset = reset;
        this.contentRequest = contentRequest;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Each call builds a fresh instance with the same four captured values and the new
        // completion.
        return (Continuation<Unit>) (Continuation) new SubmitRequestCoroutine(this.manager, this.index, this.reset, this.contentRequest, (Continuation) completion);
    }

    @Override
    protected final Object call(Continuation<Object> continuation) {
        return PipelineSubmissions.submitToPipeline(this.manager, this.index, this.reset, this.contentRequest, continuation);
    }
}
