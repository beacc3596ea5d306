/*
 * Holds an immutable pair of the parsed site list and site group list, with value equality over
 * both.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;
import sites.Site;
import sites.SiteGroup;

import java.util.List;

public final class SitesApiResponse {
    public final List<Site> sites;

    public final List<SiteGroup> siteGroups;

    /**
     * Stores both lists as given, without copying.
     */
    public SitesApiResponse(List<Site> list, List<SiteGroup> list2) {
        this.sites = list;
        this.siteGroups = list2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SitesApiResponse)) {
            return false;
        }
        SitesApiResponse sitesApiResponse = (SitesApiResponse) obj;
        if (!Intrinsics.areEqual(this.sites, sitesApiResponse.sites)) {
            return false;
        }
        return Intrinsics.areEqual(this.siteGroups, sitesApiResponse.siteGroups);
    }

    public final int hashCode() {
        // Site list hash times 31 plus the group list hash; both lists are dereferenced, so
        // neither may be null here.
        return this.siteGroups.hashCode() + (this.sites.hashCode() * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("SitesApiResponse(sites=");
        sb.append(this.sites);
        sb.append(", siteGroups=");
        sb.append(this.siteGroups);
        sb.append(")");
        return sb.toString();
    }
}
