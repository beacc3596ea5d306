/*
 * A TabInfo variant holding a list of tab entries; it is compared, hashed and printed through that
 * list.
 */
package app.api;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class Tabbed extends TabInfo {
    public final List<TabEntry> tabInfos;

    public Tabbed(ArrayList<TabEntry> tabInfos) {
        this.tabInfos = tabInfos;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Tabbed)) {
            return false;
        } else {
            Tabbed tabbed = (Tabbed) other;
            return Intrinsics.areEqual(this.tabInfos, tabbed.tabInfos);
        }
    }

    @Override
    public final int hashCode() {
        // Unlike equals, which accepts nulls, this calls the list directly, so tabInfos must be
        // non-null. Order matters, because List equality and hashing are order-sensitive.
        return this.tabInfos.hashCode();
    }

    @Override
    public final String toString() {
        return "Tabbed(tabInfos=" + this.tabInfos + ")";
    }
}
