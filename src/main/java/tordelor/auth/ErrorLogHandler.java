package tordelor.auth;

import h9.n_2;

import welbemex.tordelor.application.TordelorApplication;

import s9.q_2;

public final class ErrorLogHandler implements q_2 {

    @Override
    public final Object h(Object obj, Object obj2, Object obj3) {
        String message = (String) obj2;
        Throwable throwable = (Throwable) obj3;
        String tag = TordelorApplication.TAG;
        ae.a_2.a.b(throwable, message, new Object[0]);
        return n_2.a;
    }
}
