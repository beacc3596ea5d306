/*
 * Runs a coroutine body that takes an unregister request and a KgoUrl. It returns a new request
 * built from the old request's current KgoUrl and the given one. It never suspends.
 */
package app.api;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kgourl.KgoUrl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

@DebugMetadata(c = "welbemex.tordelor.api.updated.ApiSequencer$unregisterApiEndpointKgoUrls$3", f = "ApiSequencer.kt", l = {}, m = "invokeSuspend")
public final class UnregisterKgoUrlsContinuation extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    // Set by invoke before the body runs.
    public ApiSequencer.UnregisterApiEndpointKgoUrls request;
    public KgoUrl config;

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // A fresh instance per call with arity 3 keeps these two inputs apart from other runs.
        UnregisterKgoUrlsContinuation continuation = new UnregisterKgoUrlsContinuation(3, (Continuation) obj3);
        continuation.request = (ApiSequencer.UnregisterApiEndpointKgoUrls) obj;
        continuation.config = (KgoUrl) obj2;
        return continuation.invokeSuspend(Unit.INSTANCE);
    }

    public UnregisterKgoUrlsContinuation(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons state = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        ApiSequencer.UnregisterApiEndpointKgoUrls unregisterApiEndpointKgoUrls = this.request;
        KgoUrl kgoUrl = this.config;
        KgoUrl kgoUrl2 = unregisterApiEndpointKgoUrls.getCurrentKgoUrl();
        // The request's current KgoUrl goes first and the passed KgoUrl second.
        return new ApiSequencer.UnregisterApiEndpointKgoUrls(kgoUrl2, kgoUrl);
    }
}
