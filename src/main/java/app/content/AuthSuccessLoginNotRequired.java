/*
 * A LoginState variant for a successful authentication that needs no login. It carries the content
 * request to return to, and its equality, hashing and text form all come from that one request.
 */
package app.content;

import kotlin.jvm.internal.Intrinsics;

public final class AuthSuccessLoginNotRequired extends LoginState {
    public final ContentRequest returnContentRequest;

    /**
     * The parameter is declared as Tab but stored in a ContentRequest field, so the Tab passed
     * here is the request this state returns to.
     */
    public AuthSuccessLoginNotRequired(Tab returnContentRequest) {
        this.returnContentRequest = returnContentRequest;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AuthSuccessLoginNotRequired)) {
            return false;
        }
        return Intrinsics.areEqual(this.returnContentRequest, ((AuthSuccessLoginNotRequired) obj).returnContentRequest);
    }

    @Override
    public final int hashCode() {
        // A null request hashes to 0, which agrees with equals treating two null requests as
        // equal.
        ContentRequest request = this.returnContentRequest;
        if (request == null) {
            return 0;
        }
        return request.hashCode();
    }

    @Override
    public final String toString() {
        return "AuthSuccessLoginNotRequired(returnContentRequest=" + this.returnContentRequest + ")";
    }
}
