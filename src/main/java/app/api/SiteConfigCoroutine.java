/*
 * Coroutine body of arity two that takes a SiteConfigResponse and a continuation; each invoke
 * builds a fresh instance and runs it, and the body does no work beyond completing with Unit.
 */
package app.api;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "example.app.api.updated.ApiSequencer$_siteConfig$2", f = "ApiSequencer.kt", l = {}, m = "invokeSuspend")
public final class SiteConfigCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SiteConfigCoroutine(2, continuation);
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        // The first argument is cast to SiteConfigResponse, so any other type throws
        // ClassCastException before the body runs.
        return ((SiteConfigCoroutine) (Object) create((SiteConfigResponse) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the incoming result carries a failure; otherwise the body completes at once.
        ResultKt.throwOnFailure(result);
        return Unit.INSTANCE;
    }

    public SiteConfigCoroutine(int arity, Continuation continuation) {
        super(arity, continuation);
    }
}
