package app.api;

/**
 * Pairs a request uri with the deferred that receives its String result.
 */
public final class HelloRequest {
    public final ca.r_2<String> completableDeferred;
    public final String uri;

    public HelloRequest(String uri, ca.s_2 completableDeferred) {
        t9.k_2.e(uri, "uri");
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
        return t9.k_2.a(uri, obj.uri) && t9.k_2.a(completableDeferred, obj.completableDeferred);
    }

    @Override
    public int hashCode() {
        // Reads both fields without a null check, so uri and completableDeferred must be non-null.
        return uri.hashCode() * 31 + completableDeferred.hashCode();
    }

    @Override
    public String toString() {
        return "HelloRequest(uri=" + uri + ", completableDeferred=" + completableDeferred + ")";
    }
}
