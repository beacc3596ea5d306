package app.login2;

import java.io.IOException;

import app.api.LoginApiResponse;

import sc.b0_2;

import sc.d0_2;

/**
 * Bridges an HTTP callback to a suspended caller that waits for a login URL string.
 */
public final class LoginCallback implements sc.e_2 {
    public final l9.e_2<String> continuation;
    public final ExplicitLogoutCommand command;

    @SuppressWarnings("unchecked")
    public LoginCallback(l9.j_2 continuation, ExplicitLogoutCommand command) {
        this.continuation = continuation;
        this.command = command;
    }

    @Override
    public final void a(wc.k_2 call, IOException exception) {
        t9.k_2.e(call, "call");
        // A network failure resumes the caller with the exception wrapped as a failed result.
        h9.i_2.a_2 result = h9.j_2.a(exception);
        continuation.resumeWith(result);
    }

    @Override
    public final void b(wc.k_2 call, b0_2 response) throws IOException {
        String okhttpResponseBody;

        // The body is read only for a successful response; an unsuccessful response and one
        // without a body are both treated as missing.
        try {
            if (response.s) {
                d0_2 body = response.j;
                if (body != null) {
                    okhttpResponseBody = body.s();
                } else {
                    okhttpResponseBody = null;
                }
            } else {
                okhttpResponseBody = null;
            }
        } catch (Throwable failure) {
            // f7.b_2.e receives the failure before it propagates, and the caller is not resumed on
            // this path.
            try {
                throw failure;
            } finally {
                f7.b_2.e(response, failure);
            }
        }

        f7.b_2.e(response, null);

        l9.e_2<String> cont = continuation;
        // A missing body resumes the caller with an exception; otherwise it is resumed only after
        // LoginResponseProcessor has handled the parsed response.
        if (okhttpResponseBody != null) {
            LoginApiResponse apiResponse = LoginApiResponse.Companion.fromJson(okhttpResponseBody);

            LoginResponseProcessor.INSTANCE.handleLoginResponse(apiResponse, new ResponseContinuation(cont, apiResponse));
        } else {
            cont.resumeWith(h9.j_2.a(new Exception("No response body")));
        }

    }
}
