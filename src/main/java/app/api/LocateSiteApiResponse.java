/*
 * Immutable pair of a summary string and a map of prompt data, as built by
 * LocateSiteResponseParser, with equality, hash and text form over both fields.
 */
package app.api;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class LocateSiteApiResponse {
    public final Map<String,String> promptData;
    public final String summary;

    /**
     * The constructor takes summary first and then promptData, the reverse of field order.
     */
    public LocateSiteApiResponse(String summary, Map<String,String> promptData) {
        this.promptData = promptData;
        this.summary = summary;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        if (!(other instanceof LocateSiteApiResponse))
            return false;

        LocateSiteApiResponse that = (LocateSiteApiResponse) other;

        if (!Intrinsics.areEqual(this.promptData, that.promptData))
            return false;
        if (!Intrinsics.areEqual(this.summary, that.summary))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // promptData is hashed without a null check, so it must be non-null here; a null summary
        // adds 0. With an empty map, whose hash is 0, and a null summary, the result is 0.
        int result = this.promptData.hashCode();
        result = 31 * result + (this.summary == null ? 0 : this.summary.hashCode());

        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("LocateSiteApiResponse(promptData=")
                .append(this.promptData)
                .append(", summary=")
                .append(this.summary)
                .append(")")
                .toString();
    }
}
