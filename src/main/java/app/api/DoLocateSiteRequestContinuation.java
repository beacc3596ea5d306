/*
 * Continuation that resumes ApiClient.doLocateSiteRequest: when resumed, it records the resumption
 * value, sets the sign bit of its label and calls doLocateSiteRequest again with two null
 * arguments and itself as the continuation.
 */
package app.api;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "welbemex.tordelor.api.updated.ApiRequests", f = "ApiRequests.kt", l = {109}, m = "doLocateSiteRequest")
public final class DoLocateSiteRequestContinuation extends ContinuationImpl {

    // Holds the value this continuation was resumed with; it is set before each re-entry.
    public Object result;
    public int label;
    public final ApiClient apiRequests;

    public DoLocateSiteRequestContinuation(ApiClient apiRequests, Continuation<? super DoLocateSiteRequestContinuation> continuation) {
        super((Continuation) continuation);
        this.apiRequests = apiRequests;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.apiRequests.doLocateSiteRequest(null, null, this);
    }

}
