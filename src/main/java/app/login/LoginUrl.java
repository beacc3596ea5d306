/*
 * Value type that pairs a required login url with an optional second url, overriddenReturnUrl.
 */
package app.login;

import kotlin.jvm.internal.Intrinsics;

public final class LoginUrl {
    public final String loginUrl;
    public final String overriddenReturnUrl;

    public LoginUrl(String loginUrl, String overriddenReturnUrl) {
        // A null loginUrl throws here, so every LoginUrl holds one; only overriddenReturnUrl may
        // be null.
        Intrinsics.checkNotNullParameter(loginUrl, "loginUrl");
        this.loginUrl = loginUrl;
        this.overriddenReturnUrl = overriddenReturnUrl;
    }

    @Override
    public final boolean equals(Object other) {
        // Equal when both urls match; a null overriddenReturnUrl equals only another null.
        if (this == other) {
            return true;
        } else if (!(other instanceof LoginUrl)) {
            return false;
        } else {
            LoginUrl url = (LoginUrl) other;
            if (!Intrinsics.areEqual(this.loginUrl, url.loginUrl)) {
                return false;
            } else if (!Intrinsics.areEqual(this.overriddenReturnUrl, url.overriddenReturnUrl)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public final int hashCode() {
        int result = this.loginUrl.hashCode();
        // A null return url adds 0: a login-url hash of 10 gives 10 × 31 = 310.
        result = result * 31 + (this.overriddenReturnUrl == null ? 0 : this.overriddenReturnUrl.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "LoginUrlWithOptionalOverriddenReturnUrl(loginUrl=" + this.loginUrl + ", overriddenReturnUrl=" + this.overriddenReturnUrl + ")";
    }
}
