package app.api;

import callbacks.ResumeTarget;
import core.Results;
import core.UnitValue;
import coroutines.DebugMetadata;
import coroutines.SuspendingLambda;
import functions.ThreeArgFunction;
import kgo.KgoUrl;
import suspension.SuspendState;

/**
 * Each invoke builds a fresh instance, so request and config are never shared between calls. obj3
 * must be a ResumeTarget.
 */
@DebugMetadata(c = "welbemex.tordelor.api.updated.ApiSequencer$unregisterApiEndpointKgoUrls$3", f = "ApiSequencer.kt", l = {}, m = "invokeSuspend")
public final class UnregisterKgoUrlsContinuation extends SuspendingLambda implements ThreeArgFunction {
    public ApiSequencer.UnregisterApiEndpointKgoUrls request;
    public KgoUrl config;

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        UnregisterKgoUrlsContinuation continuation = new UnregisterKgoUrlsContinuation(3, (ResumeTarget) obj3);
        continuation.request = (ApiSequencer.UnregisterApiEndpointKgoUrls) obj;
        continuation.config = (KgoUrl) obj2;
        return continuation.invokeSuspend(UnitValue.INSTANCE);
    }

    public UnregisterKgoUrlsContinuation(int arity, ResumeTarget completion) {
        super(arity, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SuspendState state = SuspendState.COROUTINE_SUSPENDED;
        Results.throwOnFailure(obj);
        ApiSequencer.UnregisterApiEndpointKgoUrls unregisterApiEndpointKgoUrls = this.request;
        KgoUrl kgoUrl = this.config;
        KgoUrl kgoUrl2 = unregisterApiEndpointKgoUrls.currentKgoUrl;
        return new ApiSequencer.UnregisterApiEndpointKgoUrls(kgoUrl2, kgoUrl);
    }
}
