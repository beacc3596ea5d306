/*
 * Coroutine body run for each activity result that ExternalLoginContentPresenter's filtered
 * activity-result flow emits. It clears presenter.loginInProgress, so the next external login
 * request is launched by ExternalLoginKgoUrlContentRequestHandler instead of being returned as
 * Waiting.
 */
package app.login;

import kotlin.ResultKt;
import kotlin.Unit;

import activity.ActivityResult;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * Clears the login-in-progress flag of the presenter when an activity result arrives.
 */
@DebugMetadata(c = "welbemex.tordelor.content.requesthandler.kgourl.login.ExternalLoginContentPresenter$3", f = "ExternalLoginContentPresenter.kt", l = {}, m = "invokeSuspend")
public final class LoginCompletionCollector extends SuspendLambda implements Function2<ActivityResult, Continuation<? super Unit>, Object> {
    public final ExternalLoginContentPresenter presenter;

    public LoginCompletionCollector(ExternalLoginContentPresenter presenter, Continuation<? super LoginCompletionCollector> continuation) {
        super(2, (Continuation) continuation);
        this.presenter = presenter;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Only the presenter is carried into the new instance; the emitted ActivityResult is not
        // kept, because the body needs only the fact that a result arrived.
        return (Continuation<Unit>) (Continuation) new LoginCompletionCollector(presenter, (Continuation) continuation);
    }

    @Override
    public final Object invoke(ActivityResult activityResult, Continuation<? super Unit> continuation) {
        // Each emission runs a fresh instance obtained through create, so instances share nothing
        // except the presenter.
        return ((LoginCompletionCollector) (Object) create(activityResult, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failure carried by the resumed value before the flag is touched.
        ResultKt.throwOnFailure(obj);
        presenter.loginInProgress = false;
        return Unit.INSTANCE;
    }
}
