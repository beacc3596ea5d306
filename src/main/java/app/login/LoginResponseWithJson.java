/*
 * Immutable pair of a LoginUrl and the JSON text fetched for it, compared by value.
 */
package app.login;

import kotlin.jvm.internal.Intrinsics;

public final class LoginResponseWithJson {
    public final LoginUrl loginUrl;
    public final String loginJson;

    public LoginResponseWithJson(LoginUrl loginUrl, String loginJson) {
        Intrinsics.checkNotNullParameter(loginUrl, "loginUrl");
        this.loginUrl = loginUrl;
        this.loginJson = loginJson;
    }

    @Override
    public final boolean equals(Object other) {
        // Equal only to another LoginResponseWithJson whose url and JSON text are both equal; the
        // JSON is compared with Intrinsics.areEqual.
        if (this == other) {
            return true;
        } else if (!(other instanceof LoginResponseWithJson)) {
            return false;
        } else {
            LoginResponseWithJson response = (LoginResponseWithJson) other;
            if (!Intrinsics.areEqual(this.loginUrl, response.loginUrl)) {
                return false;
            } else if (!Intrinsics.areEqual(this.loginJson, response.loginJson)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public final int hashCode() {
        int result = this.loginUrl.hashCode();
        // Combines the two hashes in field order: a url hash of 2 and a JSON hash of 5 give 2 × 31
        // + 5 = 67.
        result = result * 31 + this.loginJson.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "LoginResponseJsonWithOptionalOverriddenReturnUrl(loginUrl=" + this.loginUrl + ", loginJson=" + this.loginJson + ")";
    }
}
