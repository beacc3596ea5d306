/*
 * Turns an OkHttp reply into the resumption of a suspended caller that waits for a String. A
 * failed call resumes the caller with the IOException. A successful reply has its body read and
 * the response closed; the JSON is then parsed into a LoginApiResponse and handed to
 * LoginResponseProcessor. The processor's completion callback, a ResponseContinuation, resumes the
 * caller with the reply's login url.
 */
package app.login;

import java.io.IOException;

import app.api.LoginApiResponse;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class LoginCallback implements Callback {
    public final Continuation<String> continuation;
    public final ExplicitLogoutCommand command;

    @SuppressWarnings("unchecked")
    public LoginCallback(SafeContinuation continuation, ExplicitLogoutCommand command) {
        this.continuation = continuation;
        this.command = command;
    }

    @Override
    public final void onFailure(Call call, IOException exception) {
        Intrinsics.checkNotNullParameter(call, "call");
        Object result = ResultKt.createFailure(exception);
        continuation.resumeWith(result);
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        String okhttpResponseBody;

        try {
            // Only a 2xx status has its body read; any other status, like a missing body, ends in
            // the "No response body" failure below.
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    okhttpResponseBody = body.string();
                } else {
                    okhttpResponseBody = null;
                }
            } else {
                okhttpResponseBody = null;
            }
        } catch (Throwable failure) {
            // The response is closed with the failure before it propagates, and the caller is
            // resumed with it: a body that breaks off fails the sign-out instead of leaving it waiting.
            continuation.resumeWith(ResultKt.createFailure(failure));
            try {
                throw failure;
            } finally {
                CloseableKt.closeFinally(response, failure);
            }
        }

        // The response is closed before parsing, so it is not held open while the processor works.
        CloseableKt.closeFinally(response, null);

        Continuation<String> cont = continuation;
        if (okhttpResponseBody != null) {
            LoginApiResponse apiResponse = LoginApiResponse.Companion.fromJson(okhttpResponseBody);

            // The continuation is not resumed here; it stays suspended until the processor invokes
            // the ResponseContinuation.
            LoginResponseProcessor.INSTANCE.handleLoginResponse(apiResponse, new ResponseContinuation(cont, apiResponse));
        } else {
            cont.resumeWith(ResultKt.createFailure(new Exception("No response body")));
        }

    }
}
