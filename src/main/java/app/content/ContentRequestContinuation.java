/*
 * Holds the saved state of a suspended Multi2.runPipeline call: a pipeline view model, a
 * view-model list holder, two object slots, and a label that records where the call stopped.
 */
package app.content;

import app.content.viewmodel.ViewModelListHolder;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "welbemex.tordelor.content.Multi2", f = "Multi2.kt", l = {191, 195}, m = "handleContentRequest")
public final class ContentRequestContinuation extends ContinuationImpl {
    public final Multi2 this$0;
    public Multi2.PipelineViewModel L$0;
    public ViewModelListHolder L$1;
    public Object L$2;
    public Object L$3;
    public int label;

    public ContentRequestContinuation(Multi2 multi2, Continuation<? super ContentRequestContinuation> completion) {
        super((Continuation) completion);
        this.this$0 = multi2;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.L$3 = result;
        this.label |= Integer.MIN_VALUE;
        return Multi2.runPipeline(this.this$0, null, null, this);
    }
}
