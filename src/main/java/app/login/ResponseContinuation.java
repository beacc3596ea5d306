/*
 * Completion callback that resumes a suspended caller with the login url of a reply that has been
 * handled.
 */
package app.login;

import app.api.LoginApiResponse;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

/**
 * Resumes the continuation of a [LoginCallback] once its
 * [LoginApiResponse] has been handled by a [LoginResponseHandler].
 */
public final class ResponseContinuation implements Function0 {
    public final Continuation<String> continuation;
    public final LoginApiResponse loginApiResponse;

    @SuppressWarnings("unchecked")
    public ResponseContinuation(Continuation<? super String> continuation, LoginApiResponse loginApiResponse) {
        this.continuation = (Continuation<String>) continuation;
        this.loginApiResponse = loginApiResponse;
    }

    @Override
    public final Object invoke() {
        String loginUrl = loginApiResponse.loginUrl;
        // Resumes with the plain value, which the continuation takes as a success. A continuation
        // can be resumed only once, so invoke must run at most once.
        continuation.resumeWith(loginUrl);
        return Unit.INSTANCE;
    }
}
