/*
 * Immutable menu footer with HTML, site text, site URL and an optional height, compared, hashed
 * and printed over all four fields, any of which may be null. RequestBodyWriter kind 0 writes
 * these fields into a JSON object.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class MenuFooter {

    public final String html;
    public final String siteText;
    public final String siteUrl;
    /**
     * Boxed, so a missing height is null rather than 0, and equals treats null and 0 as different.
     */
    public final Integer height;

    public MenuFooter(String html, String siteText, String siteUrl, final Integer height) {
        this.html = html;
        this.siteText = siteText;
        this.siteUrl = siteUrl;
        this.height = height;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        if (!(other instanceof MenuFooter))
            return false;

        MenuFooter that = (MenuFooter) other;

        if (!Intrinsics.areEqual(this.html, that.html))
            return false;
        if (!Intrinsics.areEqual(this.siteText, that.siteText))
            return false;
        if (!Intrinsics.areEqual(this.siteUrl, that.siteUrl))
            return false;
        if (!Intrinsics.areEqual(this.height, that.height))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Null fields add 0. For example, with only height = 5 set, the earlier steps stay 0 and
        // the result is 31*0 + 5 = 5.
        int result = this.html == null ? 0 : this.html.hashCode();
        result = 31 * result + (this.siteText == null ? 0 : this.siteText.hashCode());
        result = 31 * result + (this.siteUrl == null ? 0 : this.siteUrl.hashCode());
        result = 31 * result + (this.height == null ? 0 : this.height.hashCode());

        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("MenuFooter(html=")
                .append(this.html)
                .append(", siteText=")
                .append(this.siteText)
                .append(", siteUrl=")
                .append(this.siteUrl)
                .append(", height=")
                .append(this.height)
                .append(")")
                .toString();
    }
}
