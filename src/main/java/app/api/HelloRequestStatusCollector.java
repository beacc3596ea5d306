package app.api;

@n9.e_2(c = "welbemex.tordelor.api.updated.ApiSequencer$_helloRequestStatus$2", f = "ApiSequencer.kt", l = {}, m = "invokeSuspend")
    public final class HelloRequestStatusCollector extends n9.h_2 implements s9.p_2 {
        public Object result;
        public final ApiSequencer sequencer;

        public HelloRequestStatusCollector(ApiSequencer sequencer, l9.e_2<? super HelloRequestStatusCollector> continuation) {
            super(2, (l9.e_2) continuation);
            this.sequencer = sequencer;
        }

        @Override public final l9.e_2<h9.n_2> create(Object value, l9.e_2<?> continuation) {
            HelloRequestStatusCollector collector = new HelloRequestStatusCollector(sequencer, (l9.e_2) continuation);
            // invokeSuspend reads the emitted value back from result.
            collector.result = value;
            return (l9.e_2<h9.n_2>) (l9.e_2) collector;
        }

        @Override public final Object i(Object value, Object continuation) {
            return ((HelloRequestStatusCollector) (Object) create((Outcome)value, (l9.e_2)continuation)).invokeSuspend(h9.n_2.a);
        }

        @Override public final Object invokeSuspend(Object resumeResult) {
            m9.a_2 singletons = m9.a_2.COROUTINE_SUSPENDED;
            h9.j_2.b(resumeResult);
            Outcome outcome = (Outcome)result;
            if (outcome instanceof Done) {
                ApiSequencer apiSequencer = sequencer;
                // Loading is cleared before the save, so it stays cleared even if saving throws.
                // The cast assumes a Done here always carries a HelloApiResponse.
                apiSequencer.isLoading.setValue(Boolean.FALSE);
                PreferenceStore preferenceStore = apiSequencer.getSettings();
                HelloApiResponse helloResponse = (HelloApiResponse)((Done)outcome).endpointDataResponse;
                preferenceStore.putValue("helloResponseJson", helloResponse, new ResponseMapper(2));
            }
            return h9.n_2.a;
        }
    }
