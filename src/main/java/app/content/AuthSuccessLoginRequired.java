/*
 * A LoginState variant for a successful authentication that still requires login. It carries the
 * hello API response, and instances compare, hash and print by that response alone.
 */
package app.content;

import app.api.HelloApiResponse;
import kotlin.jvm.internal.Intrinsics;

public final class AuthSuccessLoginRequired extends LoginState {
    public final HelloApiResponse hello;

    public AuthSuccessLoginRequired(HelloApiResponse kotlinxSerializableHelloApiResponse) {
        this.hello = kotlinxSerializableHelloApiResponse;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AuthSuccessLoginRequired)) {
            return false;
        }
        return Intrinsics.areEqual(this.hello, ((AuthSuccessLoginRequired) obj).hello);
    }

    @Override
    public final int hashCode() {
        // Unlike equals, which tolerates null through Intrinsics.areEqual, this dereferences hello
        // directly, so hashing requires a non-null response.
        return this.hello.hashCode();
    }

    @Override
    public final String toString() {
        return "AuthSuccessLoginRequired(hello=" + this.hello + ")";
    }
}
