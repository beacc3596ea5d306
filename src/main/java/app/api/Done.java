/*
 * An Outcome variant that holds one finished value of type T; its equality, hash code and text
 * form are all taken from that value.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class Done<T> extends Outcome<T> {
    public final T endpointDataResponse;

    public Done(T endpointDataResponse) {
        this.endpointDataResponse = (T) endpointDataResponse;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Done)) {
            return false;
        } else {
            Done done = (Done) other;
            return Intrinsics.areEqual(this.endpointDataResponse, done.endpointDataResponse);
        }
    }

    @Override
    public final int hashCode() {
        // A null value hashes to 0 and equals only another Done that holds null.
        return this.endpointDataResponse == null ? 0 : this.endpointDataResponse.hashCode();
    }

    @Override
    public final String toString() {
        return "Done(endpointDataResponse=" + this.endpointDataResponse + ")";
    }
}
