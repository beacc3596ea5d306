package tordelor.auth;

import ca.g1_2;

import fa.m0_2;
import fa.m1_2;
import fa.n1_2;
import fa.s0_2;
import fa.w0_2;

import app.login2.LoginUrl;

/**
 * Writes the token of a completed external login into the shared login URL state.
 */
public final class ExternalAuthenticator {
    public final w0_2<LoginUrl> tokenState;
    public final m1_2 tokenFlow;

    /**
     * Value type; equality and hash use both fields, so equal pairs compare equal regardless of
     * instance.
     */
    public static final class AuthorityAndTokenUrl {
        public final String authority;
        public final String externalLoginTokenUrl;

        public AuthorityAndTokenUrl(String authority, String externalLoginTokenUrl) {
            t9.k_2.e(authority, "authority");
            t9.k_2.e(externalLoginTokenUrl, "externalLoginTokenUrl");
            this.authority = authority;
            this.externalLoginTokenUrl = externalLoginTokenUrl;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof AuthorityAndTokenUrl)) {
                return false;
            }
            AuthorityAndTokenUrl authorityAndTokenUrl = (AuthorityAndTokenUrl) obj;
            if (!t9.k_2.a(this.authority, authorityAndTokenUrl.authority)) {
                return false;
            }
            if (!t9.k_2.a(this.externalLoginTokenUrl, authorityAndTokenUrl.externalLoginTokenUrl)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Hash is authority.hashCode() * 31 + externalLoginTokenUrl.hashCode().
            return this.externalLoginTokenUrl.hashCode() + (this.authority.hashCode() * 31);
        }

        @Override
        public final String toString() {
            return "AuthorityAndExternalLoginTokenUrl(authority=" + this.authority + ", externalLoginTokenUrl=" + this.externalLoginTokenUrl + ")";
        }
    }

    public ExternalAuthenticator(g1_2 coroutineScope, fa.f_2 authentication, m1_2 loginUrl) {
        t9.k_2.e(coroutineScope, "coroutineScope");
        t9.k_2.e(authentication, "authentication");
        t9.k_2.e(loginUrl, "loginUrl");
        // This is the caller's flow, not a copy; updates made here are visible to the caller.
        this.tokenState = loginUrl;
        // Starts as null, so no login is handled until a callback is set.
        this.tokenFlow = n1_2.a(null);
        // Wires the authentication stream and tokenFlow into ExternalLoginCollector under
        // coroutineScope.
        g5.a_2.s(new s0_2(new m0_2(new TokenFlow(new AuthFlow(new m0_2(authentication)))), this.tokenFlow, new ExternalLoginCollector(this, null)), coroutineScope);
    }
}
