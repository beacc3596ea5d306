package tordelor.auth;

import fa.w0_2;

import h9.n_2;

import app.login2.LoginUrl;

import s9.l_2;
import s9.q_2;

import urls.ApiConfig;
import urls.ApiSettings;

@n9.e_2(c = "welbemex.tordelor.application.ExternalAuthenticationHandler$3", f = "ExternalAuthenticationHandler.kt", l = {}, m = "invokeSuspend")
public final class ExternalLoginCollector extends n9.h_2 implements q_2 {
    public ExternalAuthenticator.AuthorityAndTokenUrl authorityAndTokenUrl;
    public l_2 settingsCallback;
    public final ExternalAuthenticator handler;

    public ExternalLoginCollector(ExternalAuthenticator externalAuthenticator, l9.e_2<? super ExternalLoginCollector> continuation) {
        super(3, (l9.e_2) continuation);
        this.handler = externalAuthenticator;
    }

    @Override
    public final Object h(Object obj, Object obj2, Object obj3) {
        ExternalAuthenticator.AuthorityAndTokenUrl authorityAndTokenUrl = (ExternalAuthenticator.AuthorityAndTokenUrl) obj;
        l_2 function1 = (l_2) obj2;
        l9.e_2 continuation = (l9.e_2) obj3;
        // Each emission runs on a fresh instance so values from one run never carry over to the
        // next.
        ExternalLoginCollector externalLoginCollector = new ExternalLoginCollector(this.handler, continuation);
        externalLoginCollector.authorityAndTokenUrl = authorityAndTokenUrl;
        externalLoginCollector.settingsCallback = function1;
        return externalLoginCollector.invokeSuspend(n_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        m9.a_2 suspended = m9.a_2.COROUTINE_SUSPENDED;
        h9.j_2.b(obj);
        ExternalAuthenticator.AuthorityAndTokenUrl authorityAndTokenUrl = this.authorityAndTokenUrl;
        l_2 function1 = this.settingsCallback;
        // A null callback means no login is pending, and the emission is ignored.
        if (function1 != null) {
            ExternalAuthenticator externalAuthenticator = this.handler;
            // An unknown token URL yields no settings and ends the run silently.
            ApiSettings settings = ApiConfig.getSettings(authorityAndTokenUrl.externalLoginTokenUrl);
            if (settings != null) {
                settings.put("_kgologin_authority", authorityAndTokenUrl.authority);
                // The callback runs before the token is read so it can fill in the token.
                function1.invoke(settings);
                String token = settings.getToken();
                if (token != null) {
                    // Publish the token as the new login URL, then clear the pending callback
                    w0_2 mutableStateFlow;
                    Object obj2;
                    // Re-reads the current value and retries until the compare-and-set succeeds
                    // against it, so a concurrent write is never overwritten by a stale read.
                    do {
                        mutableStateFlow = externalAuthenticator.tokenState;
                        obj2 = mutableStateFlow.getValue();
                    } while (!mutableStateFlow.e(obj2, new LoginUrl(token, null)));
                    // With the callback cleared, later authority emissions do nothing until a new
                    // callback is set.
                    externalAuthenticator.tokenFlow.setValue(null);
                }
            }
        }
        return n_2.a;
    }
}
