/*
 * Coroutine body run for each non-null login API response that ExternalLoginContentPresenter
 * collects. It clears presenter.loginInProgress, so a login waiting behind the one that just
 * answered can be started on the next request.
 */
package app.login;

import kotlin.ResultKt;
import kotlin.Unit;

import app.api.LoginApiResponse;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * Clears the login-in-progress flag of the presenter when a login API response arrives.
 */
@DebugMetadata(c = "welbemex.tordelor.content.requesthandler.kgourl.login.ExternalLoginContentPresenter$1", f = "ExternalLoginContentPresenter.kt", l = {}, m = "invokeSuspend")
public final class LoginFlagResetCollector extends SuspendLambda implements Function2<LoginApiResponse, Continuation<? super Unit>, Object> {
    public final ExternalLoginContentPresenter presenter;

    public LoginFlagResetCollector(ExternalLoginContentPresenter presenter, Continuation<? super LoginFlagResetCollector> continuation) {
        super(2, (Continuation) continuation);
        this.presenter = presenter;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Only the presenter is carried into the new instance; the LoginApiResponse itself is not
        // kept, since a response of any kind ends the login in progress.
        return (Continuation<Unit>) (Continuation) new LoginFlagResetCollector(presenter, (Continuation) continuation);
    }

    @Override
    public final Object invoke(LoginApiResponse loginResponse, Continuation<? super Unit> continuation) {
        // Each response runs a fresh instance obtained through create, so instances share nothing
        // except the presenter.
        return ((LoginFlagResetCollector) (Object) create(loginResponse, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failure carried by the resumed value before the flag is reset.
        ResultKt.throwOnFailure(obj);
        presenter.loginInProgress = false;
        return Unit.INSTANCE;
    }
}
