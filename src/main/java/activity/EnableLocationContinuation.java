package activity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/**
 * Holds the resume state of requestEnableLocationServiceInSettings: the result it resumed with and
 * its label.
 */
@DebugMetadata(c = "welbemex.tordelor.activity.EnableLocationServiceRequester", f = "EnableLocationServiceRequester.kt", l = {74, 85}, m = "requestEnableLocationServiceInSettings")
public final class EnableLocationContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final EnableLocationServiceRequester requester;

    public EnableLocationContinuation(EnableLocationServiceRequester requester, Continuation<? super EnableLocationContinuation> cont) {
        super((Continuation) cont);
        this.requester = requester;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks this continuation as resumed, so the suspend function can
        // tell a resume from a fresh call.
        this.label |= Integer.MIN_VALUE;

        return EnableLocationServiceRequester.requestEnableLocationServiceInSettings(this.requester, this);
    }
}
