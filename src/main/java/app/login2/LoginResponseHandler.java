package app.login2;

import app.api.LoginApiResponse;

/**
 * Just a SAM
 */
public interface LoginResponseHandler {
    /**
     * [callbackAfterHandlingResponse] happens when we've finished
     * handling the response.
     */
    void handleLoginResponse(LoginApiResponse loginApiResponse,
                             s9.a_2<h9.n_2> callbackAfterHandlingResponse);
}
