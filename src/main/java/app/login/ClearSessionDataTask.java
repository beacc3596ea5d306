package app.login;

import app.ixnerix.ClearSessionAction;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

import coroutine.SingleCallLambda;

/**
 * The "clearSessionData" login action: drops the session cookies, then runs the callback that
 * LoginResponseProcessor was given.
 */
public final class ClearSessionDataTask extends SingleCallLambda {
    public final Function0<Unit> callback;

    public ClearSessionDataTask(Function0<Unit> callback, Continuation<? super ClearSessionDataTask> completion) {
        super(completion);
        this.callback = callback;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new ClearSessionDataTask(this.callback, (Continuation) completion);
    }

    @Override
    protected final Object call(Continuation<Object> continuation) {
        // ClearSessionAction runs the callback once the cookies are gone.
        return new ClearSessionAction(this.callback).invoke(continuation);
    }
}
