/*
 * A LoginState variant that holds the URL tied to a failed authentication. It compares by value
 * like a data class, so two instances with equal URLs are interchangeable.
 */
package app.content;

import kotlin.jvm.internal.Intrinsics;

public final class AuthFailedLoginRequired extends LoginState {
    public final String authFailedUrl;

    public AuthFailedLoginRequired(String str) {
        this.authFailedUrl = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AuthFailedLoginRequired)) {
            return false;
        }
        return Intrinsics.areEqual(this.authFailedUrl, ((AuthFailedLoginRequired) obj).authFailedUrl);
    }

    @Override
    public final int hashCode() {
        // authFailedUrl may be null. A null URL hashes to 0, which matches equals, since
        // Intrinsics.areEqual treats two nulls as equal.
        String str = this.authFailedUrl;
        if (str == null) {
            return 0;
        }
        return str.hashCode();
    }

    @Override
    public final String toString() {
        return new StringBuilder("AuthFailedLoginRequired(authFailedUrl=").append(this.authFailedUrl).append(")").toString();
    }
}
