package app.login;

import app.api.LoginApiResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Just a SAM
 */
public interface LoginResponseHandler {
    /**
     * [callbackAfterHandlingResponse] happens when we've finished
     * handling the response.
     */
    void handleLoginResponse(LoginApiResponse loginApiResponse,
                             Function0<Unit> callbackAfterHandlingResponse);
}
