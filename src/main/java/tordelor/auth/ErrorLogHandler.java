package tordelor.auth;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import timber.log.Timber;

import welbemex.tordelor.application.TordelorApplication;

public final class ErrorLogHandler implements Function3 {

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        String message = (String) obj2;
        Throwable throwable = (Throwable) obj3;
        String tag = TordelorApplication.TAG;
        Timber.e(throwable, message, new Object[0]);
        return Unit.INSTANCE;
    }
}
