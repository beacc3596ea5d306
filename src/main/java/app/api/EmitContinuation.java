/*
 * Keeps the state of ResponseMapper.emit across suspension. It holds the value emit resumes with,
 * a label, and two fields, flowCollector and sequencer, that emit can read back.
 */
package app.api;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "examplecorp.tordelor.api.updated.ApiSequencer$_helloRequestStatus$1$3$2",
        f = "ApiSequencer.kt",
        l = {201, 201},
        m = "emit"
)
public final class EmitContinuation extends ContinuationImpl {
    public Object value;
    public int labelState;
    public ea.r_2 flowCollector;
    public ApiSequencer sequencer;
    public final ResponseMapper<Object> collector;

    public EmitContinuation(ResponseMapper<Object> collector, Continuation<? super EmitContinuation> continuation1) {
        super((Continuation) continuation1);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        // The top bit of labelState is set before emit is re-entered with this object, which marks
        // the call as a resumption.
        this.labelState |= Integer.MIN_VALUE;
        return this.collector.emit(this);
    }
}
