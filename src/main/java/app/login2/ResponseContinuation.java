package app.login2;

import app.api.LoginApiResponse;

/**
 * Resumes the continuation of a [LoginCallback] once its
 * [LoginApiResponse] has been handled by a [LoginResponseHandler].
 */
public final class ResponseContinuation implements s9.a_2 {
    public final l9.e_2<String> continuation;
    public final LoginApiResponse loginApiResponse;

    @SuppressWarnings("unchecked")
    public ResponseContinuation(l9.e_2<? super String> continuation, LoginApiResponse loginApiResponse) {
        this.continuation = (l9.e_2<String>) continuation;
        this.loginApiResponse = loginApiResponse;
    }

    /**
     * Runs after the handler has finished with the response, and resumes the waiting caller with
     * the response's loginUrl.
     */
    @Override
    public final Object c() {
        String loginUrl = loginApiResponse.loginUrl;
        continuation.resumeWith(loginUrl);
        return h9.n_2.a;
    }
}
