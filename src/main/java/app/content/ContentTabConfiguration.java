/*
 * An immutable description of one content tab: an id, a title, an optional root URL and an icon
 * name. Equality compares all four fields, in declaration order.
 */
package app.content;

import kgourl.KgoUrl;
import kotlin.jvm.internal.Intrinsics;

public final class ContentTabConfiguration {
    public final String id;
    public final String title;
    public final KgoUrl rootUrl;
    public final String iconName;

    /**
     * id, title and iconName must be non-null. kgoUrl may be null, which means the tab has no root
     * URL.
     */
    public ContentTabConfiguration(String id, String title, KgoUrl kgoUrl, String iconName) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(iconName, "iconName");
        this.id = id;
        this.title = title;
        this.rootUrl = kgoUrl;
        this.iconName = iconName;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContentTabConfiguration)) {
            return false;
        }
        ContentTabConfiguration other = (ContentTabConfiguration) o;
        if (!Intrinsics.areEqual(this.id, other.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, other.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.rootUrl, other.rootUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.iconName, other.iconName)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Fields are combined in declaration order with multiplier 31, and a null rootUrl counts
        // as 0. For id "a", title "b", no rootUrl and iconName "c": (97*31+98)*31 = 96255, then
        // (96255+0)*31+99 = 2984004.
        int hash = ((this.id.hashCode() * 31) + this.title.hashCode()) * 31;
        return (((this.rootUrl == null ? 0 : this.rootUrl.hashCode()) + hash) * 31) + this.iconName.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ContentTabConfiguration(id=");
        sb.append(this.id);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", rootUrl=");
        sb.append(this.rootUrl);
        sb.append(", iconName=");
        return sb.append(this.iconName).append(")").toString();
    }
}
