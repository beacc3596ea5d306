/*
 * Result variant that carries a JSON string; equality and hash depend only on that string, and
 * toString prints it in full.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class LoadedJson<T> extends ApiResult<T> {

    public final String json;

    public LoadedJson(String json) {
        this.json = json;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        if (!(other instanceof LoadedJson))
            return false;

        LoadedJson that = (LoadedJson) other;
        if (!Intrinsics.areEqual(this.json, that.json))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // json must be non-null here, because its hashCode is called directly.
        return this.json.hashCode();
    }

    @Override
    public String toString() {
        return new StringBuilder().append("LoadedJson(json=")
                .append(this.json)
                .append(")")
                .toString();
    }
}
