package sites;

import kotlin.jvm.internal.Intrinsics;

/**
 * A group of sites in the site picker, keyed by its id in the "sitegroups" object of the sites
 * reply.
 */
public final class SiteGroup {
    public final String id;

    public SiteGroup(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof SiteGroup) && Intrinsics.areEqual(this.id, ((SiteGroup) obj).id);
    }

    @Override
    public final int hashCode() {
        return this.id.hashCode();
    }

    @Override
    public final String toString() {
        return "SiteGroup(id=" + this.id + ")";
    }
}
