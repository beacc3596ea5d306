/*
 * Pairs a request URI with a CompletableDeferred that receives its String result. Equality and
 * hashing use both fields, so two requests for the same URI with different deferreds are distinct.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CompletableDeferred;

public final class HelloRequest {
    public final CompletableDeferred<String> completableDeferred;
    public final String uri;

    public HelloRequest(String uri, CompletableDeferred completableDeferred) {
        // Only uri is checked here, yet hashCode also needs completableDeferred to be non-null.
        Intrinsics.checkNotNullParameter(uri, "uri");
        this.uri = uri;
        this.completableDeferred = completableDeferred;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HelloRequest)) {
            return false;
        }
        HelloRequest obj = (HelloRequest)other;
        return Intrinsics.areEqual(uri, obj.uri) && Intrinsics.areEqual(completableDeferred, obj.completableDeferred);
    }

    @Override
    public int hashCode() {
        return uri.hashCode() * 31 + completableDeferred.hashCode();
    }

    @Override
    public String toString() {
        return "HelloRequest(uri=" + uri + ", completableDeferred=" + completableDeferred + ")";
    }
}
