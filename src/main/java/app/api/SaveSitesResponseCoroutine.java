/*
 * Runs a coroutine body that saves a sites response into the sequencer's settings under the key
 * sitesResponseJson. invoke builds a fresh instance holding the response and runs it at once. The
 * body never suspends and finishes with Unit.
 */
package app.api;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

@DebugMetadata(c = "welbemex.tordelor.api.updated.ApiSequencer$_sites$3", f = "ApiSequencer.kt", l = {}, m = "invokeSuspend")
public final class SaveSitesResponseCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    // Set by create before the body runs, and null until then.
    public Object sitesResponse;

    public final ApiSequencer apiSequencer;

    public SaveSitesResponseCoroutine(ApiSequencer apiSequencer, Continuation<? super SaveSitesResponseCoroutine> completion) {
        super(2, (Continuation) completion);
        this.apiSequencer = apiSequencer;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        // Each call gets its own instance, so separate runs do not share the stored response.
        SaveSitesResponseCoroutine coroutine = new SaveSitesResponseCoroutine(this.apiSequencer, (Continuation) completion);
        coroutine.sitesResponse = obj;
        return (Continuation<Unit>) (Continuation) coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a SitesApiResponse and the second a Continuation, or the
        // casts fail.
        return ((SaveSitesResponseCoroutine) (Object) create((SitesApiResponse) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons state = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        SitesApiResponse sitesApiResponse = (SitesApiResponse) this.sitesResponse;
        PreferenceStore settings = this.apiSequencer.getSettings();
        // Stores the response through the settings, passing a ResponseConverter built with 2 as
        // the converter argument.
        settings.putValue("sitesResponseJson", sitesApiResponse, new ResponseConverter(2));
        return Unit.INSTANCE;
    }
}
