/*
 * Holds an immutable value describing a site's configuration: its theme, an optional top
 * navigation bar image URL, named navigation group links and two display flags. equals, hashCode
 * and toString cover all five fields.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;
import navigation.NavigationLink;
import theme.SiteTheme;

import java.util.Map;

public final class SiteConfigResponse {

    public final SiteTheme siteTheme;

    public final String topNavBarImageUrl;

    /**
     * Keeps the caller's map instance: the constructor casts it without copying, so later changes
     * to that map show here.
     */
    public final Map<String, NavigationLink> navigationGroupLinks;

    public final boolean siteHomeHasTopNavBar;

    public final boolean showTestTargetIndicator;

    public SiteConfigResponse(SiteTheme siteTheme, String str,
                              Map<String, ? extends NavigationLink> map, boolean siteHomeHasTopNavBar, boolean showTestTargetIndicator) {
        this.siteTheme = siteTheme;
        this.topNavBarImageUrl = str;
        // The cast only narrows the value type from the wildcard; no entries are converted or
        // checked.
        this.navigationGroupLinks = (Map<String, NavigationLink>) map;
        this.siteHomeHasTopNavBar = siteHomeHasTopNavBar;
        this.showTestTargetIndicator = showTestTargetIndicator;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SiteConfigResponse)) {
            return false;
        }
        SiteConfigResponse siteConfigResponse = (SiteConfigResponse) obj;
        if (!Intrinsics.areEqual(this.siteTheme, siteConfigResponse.siteTheme)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.topNavBarImageUrl, siteConfigResponse.topNavBarImageUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.navigationGroupLinks, siteConfigResponse.navigationGroupLinks)) {
            return false;
        }
        if (this.siteHomeHasTopNavBar != siteConfigResponse.siteHomeHasTopNavBar) {
            return false;
        }
        return this.showTestTargetIndicator == siteConfigResponse.showTestTargetIndicator;
    }

    public final int hashCode() {
        // siteTheme and the map are dereferenced directly, while a null image URL adds 0; the
        // fields combine in constructor order with 31 as the multiplier.
        int iHashCode = this.siteTheme.hashCode() * 31;
        String str = this.topNavBarImageUrl;
        return Boolean.hashCode(this.showTestTargetIndicator) + ((Boolean.hashCode(this.siteHomeHasTopNavBar) + ((this.navigationGroupLinks.hashCode() + ((iHashCode + (str == null ? 0 : str.hashCode())) * 31)) * 31)) * 31);
    }

    public final String toString() {
        // Prints under the label SiteConfigApiResponse, with the fields in constructor order.
        return "SiteConfigApiResponse(siteTheme=" + this.siteTheme + ", topNavBarImageUrl=" + this.topNavBarImageUrl + ", navigationGroupLinks=" + this.navigationGroupLinks + ", siteHomeHasTopNavBar=" + this.siteHomeHasTopNavBar + ", showTestTargetIndicator=" + this.showTestTargetIndicator + ")";
    }
}
