/*
 * Immutable menu entry with id, title, subtitle, link URL, icon URL and icon description,
 * compared, hashed and printed over all six fields. MenuSection.Parser builds these from the JSON
 * keys id, title, subtitle, url, image and imageAlt.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class MenuLink {

    public final String id;
    public final String title;
    public final String subtitle;
    public final String linkUrl;
    public final String iconUrl;
    public final String iconImageDescription;

    /**
     * Arguments map one to one, in order, onto the fields; no value is checked.
     */
    public MenuLink(String id, String title, final String subtitle, String linkUrl, final String iconUrl, final String iconImageDescription) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.linkUrl = linkUrl;
        this.iconUrl = iconUrl;
        this.iconImageDescription = iconImageDescription;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        if (!(other instanceof MenuLink))
            return false;

        MenuLink that = (MenuLink) other;

        // Comparison stops at the first unequal field; two null values count as equal.
        if (!Intrinsics.areEqual(this.id, that.id))
            return false;
        if (!Intrinsics.areEqual(this.title, that.title))
            return false;
        if (!Intrinsics.areEqual(this.subtitle, that.subtitle))
            return false;
        if (!Intrinsics.areEqual(this.linkUrl, that.linkUrl))
            return false;
        if (!Intrinsics.areEqual(this.iconUrl, that.iconUrl))
            return false;
        if (!Intrinsics.areEqual(this.iconImageDescription, that.iconImageDescription))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses a 31-multiplier hash with null as 0. For id = "a" and every other field null, each
        // later step multiplies by 31, giving 97*31^5 = 2777027647, which wraps in int arithmetic
        // to -1517939649.
        int result = this.id == null ? 0 : this.id.hashCode();
        result = 31 * result + (this.title == null ? 0 : this.title.hashCode());
        result = 31 * result + (this.subtitle == null ? 0 : this.subtitle.hashCode());
        result = 31 * result + (this.linkUrl == null ? 0 : this.linkUrl.hashCode());
        result = 31 * result + (this.iconUrl == null ? 0 : this.iconUrl.hashCode());
        result = 31 * result + (this.iconImageDescription == null ? 0 : this.iconImageDescription.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as the text null.
        return new StringBuilder().append("MenuLink(id=")
                .append(this.id)
                .append(", title=")
                .append(this.title)
                .append(", subtitle=")
                .append(this.subtitle)
                .append(", linkUrl=")
                .append(this.linkUrl)
                .append(", iconUrl=")
                .append(this.iconUrl)
                .append(", iconImageDescription=")
                .append(this.iconImageDescription)
                .append(")")
                .toString();
    }
}
