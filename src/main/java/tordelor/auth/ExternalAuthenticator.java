/*
 * Wires authentication state to login-URL updates. The constructor filters authentication values,
 * maps them to authority/token-URL pairs and combines each pair with the pending callback held in
 * tokenFlow. ExternalLoginCollector runs on every combination and writes the resulting token into
 * tokenState. Setting tokenFlow is therefore what triggers a settings lookup for the current pair.
 */
package tordelor.auth;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import app.login.LoginUrl;

public final class ExternalAuthenticator {
    /**
     * The caller's login-URL state; ExternalLoginCollector replaces its value with a LoginUrl
     * built from the token.
     */
    public final MutableStateFlow<LoginUrl> tokenState;
    /**
     * Holds the pending settings callback. It starts as null, and the collector resets it to null
     * after publishing a token, so one callback is used for at most one token.
     */
    public final MutableStateFlow tokenFlow;

    public static final class AuthorityAndTokenUrl {
        public final String authority;
        public final String externalLoginTokenUrl;

        public AuthorityAndTokenUrl(String authority, String externalLoginTokenUrl) {
            Intrinsics.checkNotNullParameter(authority, "authority");
            Intrinsics.checkNotNullParameter(externalLoginTokenUrl, "externalLoginTokenUrl");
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
            if (!Intrinsics.areEqual(this.authority, authorityAndTokenUrl.authority)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.externalLoginTokenUrl, authorityAndTokenUrl.externalLoginTokenUrl)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Follows the data-class pattern: for example, authority hash 2 and URL hash 5 give 5
            // + 2 * 31 = 67.
            return this.externalLoginTokenUrl.hashCode() + (this.authority.hashCode() * 31);
        }

        @Override
        public final String toString() {
            return "AuthorityAndExternalLoginTokenUrl(authority=" + this.authority + ", externalLoginTokenUrl=" + this.externalLoginTokenUrl + ")";
        }
    }

    public ExternalAuthenticator(CoroutineScope coroutineScope, Flow authentication, MutableStateFlow loginUrl) {
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        Intrinsics.checkNotNullParameter(authentication, "authentication");
        Intrinsics.checkNotNullParameter(loginUrl, "loginUrl");
        this.tokenState = loginUrl;
        this.tokenFlow = StateFlowKt.MutableStateFlow(null);
        // Null authentication values and null mapped pairs are dropped before combine, so the
        // collector always gets a non-null pair. combine waits until both sides have emitted and
        // then runs again whenever either side changes, within coroutineScope.
        FlowKt.launchIn(FlowKt.combine(FlowKt.filterNotNull(new TokenFlow(new AuthFlow(FlowKt.filterNotNull(authentication)))), this.tokenFlow, new ExternalLoginCollector(this, null)), coroutineScope);
    }
}
