/*
 * Handles one pairing of the current authority/token-URL pair with the pending settings callback.
 * It looks up the API settings for the token URL, stores the authority under a fixed key and lets
 * the callback fill the settings in. If a token results, it publishes that token as the handler's
 * new login URL and clears the pending callback. invoke copies its arguments into a fresh
 * instance, so each emission has its own fields.
 */
package tordelor.auth;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.flow.MutableStateFlow;

import app.login.LoginUrl;

import kgourl.ApiConfig;
import api.ApiSettings;

@DebugMetadata(c = "welbemex.tordelor.application.ExternalAuthenticationHandler$3", f = "ExternalAuthenticationHandler.kt", l = {}, m = "invokeSuspend")
public final class ExternalLoginCollector extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    // Set by invoke on the fresh instance just before invokeSuspend reads it; null on the instance
    // passed to the authenticator.
    public ExternalAuthenticator.AuthorityAndTokenUrl authorityAndTokenUrl;
    public Function1 settingsCallback;
    public final ExternalAuthenticator handler;

    public ExternalLoginCollector(ExternalAuthenticator externalAuthenticator, Continuation<? super ExternalLoginCollector> continuation) {
        super(3, (Continuation) continuation);
        this.handler = externalAuthenticator;
    }

    @Override
    public final Object invoke(Object authorityArg, Object callbackArg, Object continuationArg) {
        ExternalAuthenticator.AuthorityAndTokenUrl authorityAndTokenUrl = (ExternalAuthenticator.AuthorityAndTokenUrl) authorityArg;
        Function1 callback = (Function1) callbackArg;
        Continuation continuation = (Continuation) continuationArg;
        // A new instance per call keeps overlapping emissions from overwriting each other's pair
        // and callback.
        ExternalLoginCollector externalLoginCollector = new ExternalLoginCollector(this.handler, continuation);
        externalLoginCollector.authorityAndTokenUrl = authorityAndTokenUrl;
        externalLoginCollector.settingsCallback = callback;
        return externalLoginCollector.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed value is a failure. The body has no suspension points, so one
        // call runs it to the end.
        ResultKt.throwOnFailure(obj);
        ExternalAuthenticator.AuthorityAndTokenUrl authorityAndTokenUrl = this.authorityAndTokenUrl;
        Function1 callback = this.settingsCallback;
        // A null callback means nothing is pending, which is the case at the start and again right
        // after a token is published, so those emissions do nothing.
        if (callback != null) {
            ExternalAuthenticator externalAuthenticator = this.handler;
            ApiSettings settings = ApiConfig.getSettings(authorityAndTokenUrl.externalLoginTokenUrl);
            if (settings != null) {
                // The authority must be stored before the callback runs, so the callback sees it
                // among the settings.
                settings.put("_kgologin_authority", authorityAndTokenUrl.authority);
                callback.invoke(settings);
                String token = settings.getToken();
                if (token != null) {
                    // Publish the token as the new login URL, then clear the pending callback
                    MutableStateFlow mutableStateFlow;
                    Object current;
                    // Retries until no other writer has changed the value between the read and the
                    // swap; the new value does not depend on the old one.
                    do {
                        mutableStateFlow = externalAuthenticator.tokenState;
                        current = mutableStateFlow.getValue();
                    } while (!mutableStateFlow.compareAndSet(current, new LoginUrl(token, null)));
                    // Clearing the callback makes combine emit again with a null callback, which
                    // the check above skips, so the same token is not published twice.
                    externalAuthenticator.tokenFlow.setValue(null);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
