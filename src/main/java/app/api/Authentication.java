/*
 * Holds an immutable authentication state: whether authentication is required, whether it has
 * happened, and four nullable strings for the authority and related URLs. equals, hashCode and
 * toString cover all six fields. withAuthenticated changes one of them by building a copy.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class Authentication {

    public final boolean isRequired;

    public final boolean isAuthenticated;

    public Authentication(String authority, String authUrl, String authFailureUrl, String externalLoginTokenUrl, boolean isRequired, boolean isAuthenticated) {
        this.isRequired = isRequired;
        this.isAuthenticated = isAuthenticated;
        this.authority = authority;
        this.authUrl = authUrl;
        this.authFailureUrl = authFailureUrl;
        this.externalLoginTokenUrl = externalLoginTokenUrl;
    }

    /**
     * Copies every field except isAuthenticated, which takes the given value; the original
     * instance is left as it is.
     */
    public static Authentication withAuthenticated(Authentication authentication, boolean isAuthenticated) {
        return new Authentication(authentication.authority, authentication.authUrl, authentication.authFailureUrl, authentication.externalLoginTokenUrl, authentication.isRequired, isAuthenticated);
    }

    /**
     * Two instances are equal only when both flags and all four strings match; a null string
     * equals only another null.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Authentication)) {
            return false;
        }
        Authentication authentication = (Authentication) obj;
        if (this.isRequired != authentication.isRequired) {
            return false;
        }
        if (this.isAuthenticated != authentication.isAuthenticated) {
            return false;
        }
        if (!Intrinsics.areEqual(this.authority, authentication.authority)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.authUrl, authentication.authUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.authFailureUrl, authentication.authFailureUrl)) {
            return false;
        }
        return Intrinsics.areEqual(this.externalLoginTokenUrl, authentication.externalLoginTokenUrl);
    }

    /**
     * May be null, like the three URL strings below; hashCode counts a null as 0.
     */
    public final String authority;

    public final String authUrl;

    public final String authFailureUrl;

    public final String externalLoginTokenUrl;

    public final int hashCode() {
        // Combines the two flags, then the four strings in constructor order, multiplying by 31
        // between steps; a null string adds 0.
        int i = Boolean.hashCode(this.isRequired) * 31;
        int zHashCode = (Boolean.hashCode(this.isAuthenticated) + i) * 31;
        String str = this.authority;
        int iHashCode = (zHashCode + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.authUrl;
        int iHashCode2 = (iHashCode + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.authFailureUrl;
        int iHashCode3 = (iHashCode2 + (str3 == null ? 0 : str3.hashCode())) * 31;
        String str4 = this.externalLoginTokenUrl;
        return iHashCode3 + (str4 != null ? str4.hashCode() : 0);
    }

    /**
     * Lists the fields in the same order hashCode uses.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("Authentication(isRequired=");
        sb.append(this.isRequired);
        sb.append(", isAuthenticated=");
        sb.append(this.isAuthenticated);
        sb.append(", authority=");
        sb.append(this.authority);
        sb.append(", authUrl=");
        sb.append(this.authUrl);
        sb.append(", authFailureUrl=");
        sb.append(this.authFailureUrl);
        sb.append(", externalLoginTokenUrl=");
        return sb.append(this.externalLoginTokenUrl).append(")").toString();
    }
}
