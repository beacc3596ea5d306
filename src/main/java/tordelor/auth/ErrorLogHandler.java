/*
 * Adapts a three-argument callback to Timber error logging: the first argument is ignored, the
 * second is the message and the third is the throwable.
 */
package tordelor.auth;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import timber.log.Timber;

public final class ErrorLogHandler implements Function3 {

    @Override
    public final Object invoke(Object tag, Object messageArg, Object throwableArg) {
        String message = (String) messageArg;
        Throwable throwable = (Throwable) throwableArg;
        Timber.e(throwable, message, new Object[0]);
        return Unit.INSTANCE;
    }
}
