package sites;

import kotlin.jvm.internal.Intrinsics;

/**
 * One site of the sites reply, keyed by its id: its title, its group (null when the reply names
 * none or an unknown one) and its root and home URLs.
 */
public final class Site {
    public final String id;
    public final String title;
    public final SiteGroup sitegroup;
    public final String rootUrl;
    public final String homeUrl;

    public Site(String id, String title, SiteGroup sitegroup, String rootUrl, String homeUrl) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.title = title;
        this.sitegroup = sitegroup;
        this.rootUrl = rootUrl;
        this.homeUrl = homeUrl;
    }

    /** Equal when all five fields are; the cached sites reply is compared this way. */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Site)) {
            return false;
        }
        Site other = (Site) obj;
        return Intrinsics.areEqual(this.id, other.id) && Intrinsics.areEqual(this.title, other.title)
                && Intrinsics.areEqual(this.sitegroup, other.sitegroup)
                && Intrinsics.areEqual(this.rootUrl, other.rootUrl)
                && Intrinsics.areEqual(this.homeUrl, other.homeUrl);
    }

    @Override
    public final int hashCode() {
        int result = this.id.hashCode();
        result = result * 31 + (this.title == null ? 0 : this.title.hashCode());
        result = result * 31 + (this.sitegroup == null ? 0 : this.sitegroup.hashCode());
        result = result * 31 + (this.rootUrl == null ? 0 : this.rootUrl.hashCode());
        return result * 31 + (this.homeUrl == null ? 0 : this.homeUrl.hashCode());
    }

    @Override
    public final String toString() {
        return "Site(id=" + this.id + ", title=" + this.title + ", sitegroup=" + this.sitegroup
                + ", rootUrl=" + this.rootUrl + ", homeUrl=" + this.homeUrl + ")";
    }
}
