package app.api;

import java.util.List;
import java.util.Map;

import kgourl.QueryParams;
import kotlin.jvm.internal.Intrinsics;

/**
 * Locate-site request event with optional query parameters, each key mapping to a list of values.
 */
public final class LocateSiteApiRequest extends SearchEvent {

    public final Map<String, List<String>> params;

    public LocateSiteApiRequest(final Map<String, ? extends List<String>> params) {
        // Keeps the caller's map as given; nothing here copies it.
        this.params = (Map<String, List<String>>) (Map) params;
    }

    public LocateSiteApiRequest() {
        // The no-argument form means no parameters: params stays null and hashes to 0.
        this((Map) null);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        if (!(other instanceof LocateSiteApiRequest))
            return false;

        LocateSiteApiRequest that = (LocateSiteApiRequest) other;
        if (!Intrinsics.areEqual(this.params, that.params))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return this.params == null ? 0 : this.params.hashCode();
    }

    @Override
    public String toString() {
        return new StringBuilder().append("LocateSiteApiRequest(params=")
                .append(this.params)
                .append(")")
                .toString();
    }

    /**
     * For the query parameters of a link (KgoUrl.getParams()), whose value lists Java sees as
     * List<? extends String>. The map is kept as given, as by the other constructor.
     */
    public LocateSiteApiRequest(QueryParams params) {
        this.params = (Map<String, List<String>>) (Map) params;
    }
}
