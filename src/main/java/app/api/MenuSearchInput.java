/*
 * Immutable search form description with an action URL, a field name and placeholder text,
 * compared, hashed and printed over those three fields, each of which may be null.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class MenuSearchInput {

    public final String actionUrl;
    public final String name;
    public final String placeholder;

    public MenuSearchInput(String actionUrl, String name, String placeholder) {
        this.actionUrl = actionUrl;
        this.name = name;
        this.placeholder = placeholder;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        if (!(other instanceof MenuSearchInput))
            return false;

        MenuSearchInput that = (MenuSearchInput) other;

        // Fields are compared in order and the first mismatch returns false; two nulls count as
        // equal.
        if (!Intrinsics.areEqual(this.actionUrl, that.actionUrl))
            return false;
        if (!Intrinsics.areEqual(this.name, that.name))
            return false;
        if (!Intrinsics.areEqual(this.placeholder, that.placeholder))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // For actionUrl = "a", name = "b" and a null placeholder: 97, then 31*97 + 98 = 3105, then
        // 31*3105 + 0 = 96255.
        int result = this.actionUrl == null ? 0 : this.actionUrl.hashCode();
        result = 31 * result + (this.name == null ? 0 : this.name.hashCode());
        result = 31 * result + (this.placeholder == null ? 0 : this.placeholder.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("MenuSearchInput(actionUrl=")
                .append(this.actionUrl)
                .append(", name=")
                .append(this.name)
                .append(", placeholder=")
                .append(this.placeholder)
                .append(")")
                .toString();
    }

}
