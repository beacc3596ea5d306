package app.api;

@n9.e_2(c = "welbemex.tordelor.api.updated.ApiSequencer$_messagingRegistration$3", f = "ApiSequencer.kt", l = {}, m = "invokeSuspend")
public final class MessagingRegistrationCollector extends n9.h_2 implements s9.p_2 {
    public Object item;
    public final ApiSequencer sequencer;

    public MessagingRegistrationCollector(ApiSequencer apiSequencer, l9.e_2<? super MessagingRegistrationCollector> continuation) {
        super(2, (l9.e_2) continuation);
        this.sequencer = apiSequencer;
    }

    @Override
    public final l9.e_2<h9.n_2> create(Object obj, l9.e_2<?> continuation) {
        // Each call gets a fresh instance with the incoming value bound to item, so invokeSuspend
        // reads only that call's value.
        MessagingRegistrationCollector messagingRegistrationCollector = new MessagingRegistrationCollector(this.sequencer, (l9.e_2) continuation);
        messagingRegistrationCollector.item = obj;
        return (l9.e_2<h9.n_2>) (l9.e_2) messagingRegistrationCollector;
    }

    @Override
    public final Object i(Object obj, Object continuation) {
        // The first argument must be a MessagingRegistrationApiResponse; any other type throws
        // ClassCastException.
        return ((MessagingRegistrationCollector) (Object) create((MessagingRegistrationApiResponse) obj, (l9.e_2) continuation)).invokeSuspend(h9.n_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        m9.a_2 coroutineSingletons = m9.a_2.COROUTINE_SUSPENDED;
        h9.j_2.b(obj);
        MessagingRegistrationApiResponse messagingRegistrationApiResponse = (MessagingRegistrationApiResponse) this.item;
        PreferenceStore preferenceStore = this.sequencer.getSettings();
        // Stored under the key "messagingRegistrationResponseJson", which readers must match. The
        // body never suspends and always returns h9.n_2.a.
        preferenceStore.putValue("messagingRegistrationResponseJson", messagingRegistrationApiResponse, new aa.h_2(2));
        return h9.n_2.a;
    }
}
