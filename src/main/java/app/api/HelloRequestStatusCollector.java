/*
 * Reacts to each Outcome reported for the hello request. On Done, it clears the sequencer's
 * loading flag and saves the HelloApiResponse into the settings store under helloResponseJson,
 * using ResponseMapper(2). Any other outcome is ignored.
 */
package app.api;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "welbemex.tordelor.api.updated.ApiSequencer$_helloRequestStatus$2", f = "ApiSequencer.kt", l = {}, m = "invokeSuspend")
    public final class HelloRequestStatusCollector extends SuspendLambda implements Function2<Object, Object, Object> {
        public Object result;
        public final ApiSequencer sequencer;

        // Arity 2 matches Function2: the emitted value plus the continuation.
        public HelloRequestStatusCollector(ApiSequencer sequencer, Continuation<? super HelloRequestStatusCollector> continuation) {
            super(2, (Continuation) continuation);
            this.sequencer = sequencer;
        }

        // Each call builds a fresh instance that holds the emitted value in result, so the value
        // is never stored on the instance that was invoked.
        @Override public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
            HelloRequestStatusCollector collector = new HelloRequestStatusCollector(sequencer, (Continuation) continuation);
            collector.result = value;
            return (Continuation<Unit>) (Continuation) collector;
        }

        @Override public final Object invoke(Object value, Object continuation) {
            return ((HelloRequestStatusCollector) (Object) create((Outcome)value, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
        }

        @Override public final Object invokeSuspend(Object resumeResult) {
            CoroutineSingletons singletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            // Rethrows if the coroutine was resumed with a failure, before the outcome is read.
            ResultKt.throwOnFailure(resumeResult);
            Outcome outcome = (Outcome)result;
            if (outcome instanceof Done) {
                ApiSequencer apiSequencer = sequencer;
                // isLoading is cleared before saving, so it already reads false even if putValue
                // throws.
                apiSequencer.isLoading.setValue(Boolean.FALSE);
                PreferenceStore preferenceStore = apiSequencer.getSettings();
                // The cast expects Done to carry a HelloApiResponse here; any other payload throws
                // ClassCastException.
                HelloApiResponse helloResponse = (HelloApiResponse)((Done)outcome).endpointDataResponse;
                preferenceStore.putValue("helloResponseJson", helloResponse, new ResponseMapper(2));
            }
            return Unit.INSTANCE;
        }
    }
