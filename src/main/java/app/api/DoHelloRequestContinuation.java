/*
 * Keeps the state of ApiSequencer.doHelloRequest between suspensions. It holds the value the
 * method resumes with, a label, and fields for a result holder, the hello response and two
 * intermediate values.
 */
package app.api;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(
        c = "examplecorp.tordelor.api.updated.ApiSequencer",
        f = "ApiSequencer.kt",
        l = {529, 550, 558},
        m = "doHelloRequest"
)
public final class DoHelloRequestContinuation extends ContinuationImpl {
    public Object result;
    public int labelState;
    public ca.s_2 resultHolder;
    public HelloResponse response;
    public Object stepOne;
    public Object stepTwo;
    public final ApiSequencer sequencer;

    public DoHelloRequestContinuation(ApiSequencer sequencer1, Continuation<? super DoHelloRequestContinuation> continuation) {
        super((Continuation) continuation);
        this.sequencer = sequencer1;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit of labelState, then re-enters doHelloRequest with this object and null
        // for its other two arguments.
        this.labelState |= Integer.MIN_VALUE;
        return ApiSequencer.doHelloRequest(this.sequencer, null, null, this);
    }
}
