package app.api;

import java.util.List;
import java.util.Map;

import kgourl.QueryParams;
import kotlin.jvm.internal.Intrinsics;

/**
 * Request event with optional parameters. Equality follows the map contents, and null params hash
 * to 0.
 */
public final class HelloApiRequest extends SearchEvent {
    public final Map<String, List<String>> params;

    public HelloApiRequest(Map<String, ? extends List<String>> params) {
        // The cast only changes the declared value type; the same map object is kept.
        this.params = (Map<String, List<String>>) (Map) params;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof HelloApiRequest)) {
            return false;
        } else {
            HelloApiRequest request = (HelloApiRequest) other;
            return Intrinsics.areEqual(this.params, request.params);
        }
    }

    @Override
    public final int hashCode() {
        return this.params == null ? 0 : this.params.hashCode();
    }

    @Override
    public final String toString() {
        return "HelloApiRequest(params=" + this.params + ")";
    }

    /**
     * Uses a null map rather than an empty one, so it is not equal to a request built with an
     * empty map.
     */
    public HelloApiRequest() {
        this((Map) null);
    }

    /**
     * For the query parameters of a link (KgoUrl.getParams()), whose value lists Java sees as
     * List<? extends String>. The map is kept as given, as by the other constructor.
     */
    public HelloApiRequest(QueryParams params) {
        this.params = (Map<String, List<String>>) (Map) params;
    }
}
