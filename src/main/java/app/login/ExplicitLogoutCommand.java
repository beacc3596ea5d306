package app.login;

import java.util.Map;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import urlutils.KgoUrlUtils;

/**
 * Signs the user out by asking the login API's logout URL. The reply goes through
 * LoginResponseProcessor (which drops the stored login data), and the URL it names is where the
 * app returns to.
 */
public final class ExplicitLogoutCommand {
    public final OkHttpClient client;

    public ExplicitLogoutCommand(OkHttpClient client) {
        Intrinsics.checkNotNullParameter(client, "client");
        this.client = client;
    }

    /**
     * Sends the logout request to url, waits for its reply to be handled, then puts the reply's
     * login URL into parameters. A failed request resumes the caller with its exception.
     */
    public static final Object signOutAndAddReturnUrlToMap(ExplicitLogoutCommand command, String url, Map parameters, Continuation<? super Unit> continuation) {
        SignOutContinuation state;
        if (continuation instanceof SignOutContinuation && (((SignOutContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            state = (SignOutContinuation) continuation;
            state.label -= Integer.MIN_VALUE;
        } else {
            state = new SignOutContinuation(continuation, command);
        }
        Object result = state.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (state.label) {
            case 0: {
                ResultKt.throwOnFailure(result);
                state.url = url;
                state.parameters = parameters;
                state.label = 1;
                SafeContinuation safeContinuation = new SafeContinuation(IntrinsicsKt.intercepted(state));
                Request request = new Request.Builder().url(url).build();
                command.client.newCall(request).enqueue(new LoginCallback(safeContinuation, command));
                result = safeContinuation.getOrThrow();
                if (result == suspended) {
                    return suspended;
                }
                break;
            }
            case 1: {
                parameters = state.parameters;
                ResultKt.throwOnFailure(result);
                break;
            }
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        String returnUrl = (String) result;
        // A reply without a login URL leaves the parameters as they were.
        if (returnUrl != null) {
            parameters.put(KgoUrlUtils.FROM_URL_PARAMETER, returnUrl);
        }
        return Unit.INSTANCE;
    }
}
