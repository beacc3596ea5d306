/*
 * A two-argument suspend lambda that takes a hello API reply and stores the reply's baseUrl in the
 * site repository's shared preferences. invoke goes through create to get a fresh instance whose
 * response field holds the reply, then runs its body at once. The body has no suspension point and
 * returns Unit.
 */
package app.api;

import android.content.SharedPreferences;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import tordelor.network.SiteRepository;

@DebugMetadata(c = "examplecorp.tordelor.api.updated.ApiSequencer$_hello$3", f = "ApiSequencer.kt", l = {}, m = "invokeSuspend")
public final class SaveTordelorUrl extends SuspendLambda implements Function2<HelloApiResponse, Continuation<? super Unit>, Object> {
    public Object response;
    public final ApiSequencer sequencer;

    public SaveTordelorUrl(ApiSequencer sequencer, Continuation<? super SaveTordelorUrl> continuation) {
        super(2, (Continuation) continuation);
        this.sequencer = sequencer;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        SaveTordelorUrl save = new SaveTordelorUrl(this.sequencer, (Continuation) continuation);
        // Each call works on its own instance, so the reply held in response is not shared between
        // runs.
        save.response = obj;
        return (Continuation<Unit>) (Continuation) save;
    }

    // The typed shape invoke calls: a fresh instance bound to a hello reply.
    public final SaveTordelorUrl create(HelloApiResponse response, Continuation<?> continuation) {
        return (SaveTordelorUrl) (Object) create((Object) response, continuation);
    }

    @Override
    public final Object invoke(HelloApiResponse data, Continuation<? super Unit> c) {
        return ((SaveTordelorUrl) create(data, c)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the body is resumed with a failure result.
        ResultKt.throwOnFailure(result);
        HelloApiResponse data = (HelloApiResponse) this.response;
        // Nothing is written when the reply or its baseUrl is null, so any URL stored earlier
        // stays in place.
        if (data != null) {
            String baseUrl = data.baseUrl;
            if (baseUrl != null) {
                SiteRepository repository = this.sequencer.siteRepository;
                SharedPreferences.Editor editor = repository.preferences.edit();
                editor.putString("TordelorURL", baseUrl);
                // apply commits the change in memory at once and writes it to disk in the
                // background, without returning a result.
                editor.apply();
            }
        }

        return Unit.INSTANCE;
    }
}
