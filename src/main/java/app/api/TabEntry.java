/*
 * An immutable record of five strings for one tab entry, with value equality. equals, hashCode and
 * toString use every field and accept null in any of them.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class TabEntry {
    /**
     * id, title, rootUrl, iconName and navBarImage are all nullable, and nothing here checks them.
     */
    public final String id;
    public final String title;
    public final String rootUrl;
    public final String iconName;
    public final String navBarImage;

    public TabEntry(String id, String title, String rootUrl, String iconName, String navBarImage) {
        this.id = id;
        this.title = title;
        this.rootUrl = rootUrl;
        this.iconName = iconName;
        this.navBarImage = navBarImage;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TabEntry)) {
            return false;
        } else {
            TabEntry tabInfo = (TabEntry) other;
            // Fields are compared in declaration order, stopping at the first difference.
            if (!Intrinsics.areEqual(this.id, tabInfo.id)) {
                return false;
            } else if (!Intrinsics.areEqual(this.title, tabInfo.title)) {
                return false;
            } else if (!Intrinsics.areEqual(this.rootUrl, tabInfo.rootUrl)) {
                return false;
            } else if (!Intrinsics.areEqual(this.iconName, tabInfo.iconName)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.navBarImage, tabInfo.navBarImage);
            }
        }
    }

    @Override
    public final int hashCode() {
        int navBarImageHash = 0;
        int idHash = this.id == null ? 0 : this.id.hashCode();
        int titleHash = this.title == null ? 0 : this.title.hashCode();
        int rootUrlHash = this.rootUrl == null ? 0 : this.rootUrl.hashCode();
        int iconNameHash = this.iconName == null ? 0 : this.iconName.hashCode();
        if (this.navBarImage != null) {
            navBarImageHash = this.navBarImage.hashCode();
        }

        // Fields are folded in declaration order with multiplier 31, and a null field counts as 0.
        // Example: id "a" (hash 97) with every other field null gives 97 × 31^4 = 89581537. Longer
        // values wrap on int overflow.
        return (((idHash * 31 + titleHash) * 31 + rootUrlHash) * 31 + iconNameHash) * 31 + navBarImageHash;
    }

    @Override
    public final String toString() {
        return "TabInfo(id=" + this.id + ", title=" + this.title + ", rootUrl=" + this.rootUrl + ", iconName=" + this.iconName + ", navBarImage=" + this.navBarImage + ")";
    }
}
