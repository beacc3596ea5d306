/*
 * A coroutine body that receives each MessagingRegistrationApiResponse handed to it and stores
 * that response in the sequencer's PreferenceStore. create copies the lambda with the incoming
 * value placed in item, and invoke runs that copy straight through invokeSuspend. The store call
 * happens synchronously, with no suspension point.
 */
package app.api;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "welbemex.tordelor.api.updated.ApiSequencer$_messagingRegistration$3", f = "ApiSequencer.kt", l = {}, m = "invokeSuspend")
public final class MessagingRegistrationCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    // Set by create before invokeSuspend reads it. Each value gets a fresh instance, so items are
    // never shared between runs.
    public Object item;
    public final ApiSequencer sequencer;

    public MessagingRegistrationCollector(ApiSequencer apiSequencer, Continuation<? super MessagingRegistrationCollector> continuation) {
        super(2, (Continuation) continuation);
        this.sequencer = apiSequencer;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        MessagingRegistrationCollector messagingRegistrationCollector = new MessagingRegistrationCollector(this.sequencer, (Continuation) continuation);
        messagingRegistrationCollector.item = obj;
        return (Continuation<Unit>) (Continuation) messagingRegistrationCollector;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((MessagingRegistrationCollector) (Object) create((MessagingRegistrationApiResponse) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Throws if the resumed result is a failure, before anything is stored.
        ResultKt.throwOnFailure(obj);
        MessagingRegistrationApiResponse messagingRegistrationApiResponse = (MessagingRegistrationApiResponse) this.item;
        // getSettings is read on every run, so the value goes to whichever store the sequencer
        // returns at that moment.
        PreferenceStore preferenceStore = this.sequencer.getSettings();
        // Stored under the key "messagingRegistrationResponseJson", which readers must match. The
        // body never suspends and always returns Unit.INSTANCE.
        preferenceStore.putValue("messagingRegistrationResponseJson", messagingRegistrationApiResponse, new mapping.PlainTypeFactory(2));
        return Unit.INSTANCE;
    }
}
