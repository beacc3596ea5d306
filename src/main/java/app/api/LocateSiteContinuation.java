/*
 * Two-argument suspend lambda that takes a LocateSiteApiResponse and stores it in the
 * ApiSequencer's settings under the key "locateSiteResponseJson", passing a new PlainTypeFactory.
 * invoke makes a fresh instance through create, which binds the response to result, and then runs
 * invokeSuspend once with Unit. The body never suspends and returns Unit.
 */
package app.api;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import mapping.PlainTypeFactory;

@DebugMetadata(c = "welbemex.tordelor.api.updated.ApiSequencer$_locateSite$3", f = "ApiSequencer.kt", l = {}, m = "invokeSuspend")
public final class LocateSiteContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    // The response bound by create; invokeSuspend reads it back as a LocateSiteApiResponse.
    public Object result;
    public final ApiSequencer apiSequencer;

    public LocateSiteContinuation(ApiSequencer apiSequencer, Continuation<? super LocateSiteContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.apiSequencer = apiSequencer;
    }

    @Override
    public final Continuation<Unit> create(Object object, Continuation<?> continuation) {
        // Each call gets a new instance, so one call's response is never overwritten by another's.
        LocateSiteContinuation locateSiteCont = new LocateSiteContinuation(this.apiSequencer, (Continuation) continuation);
        locateSiteCont.result = object;
        return (Continuation<Unit>) (Continuation) locateSiteCont;
    }

    @Override
    public final Object invoke(Object response, Object continuation) {
        return ((LocateSiteContinuation) (Object) create((LocateSiteApiResponse) response, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Throws if the value passed in is a failure; invoke passes Unit, so this step only
        // matters when the lambda is resumed with a failure.
        ResultKt.throwOnFailure(result);
        LocateSiteApiResponse apiResponse = (LocateSiteApiResponse) this.result;

        PreferenceStore settings = this.apiSequencer.getSettings();
        String key = "locateSiteResponseJson";
        PlainTypeFactory factory = new PlainTypeFactory(3);
        settings.putValue(key, apiResponse, factory);

        return Unit.INSTANCE;
    }

}
