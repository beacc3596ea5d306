/*
 * Immutable response for the navigation menu: a title, an icon, a list of sections, an optional
 * search input and footer, and open and close labels. equals compares all seven fields with
 * null-tolerant checks, hashCode folds them in the same order, and getFooter hands the footer to
 * the user menu.
 */
package app.api;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class NavigationMenuResponse {
    public final String title;
    public final String iconUrl;
    public final List<MenuSection> menuSections;
    public final MenuSearchInput searchInput;
    public final MenuFooter menuFooter;
    public final String openLabel;
    public final String closeLabel;

    public NavigationMenuResponse(String title, String iconUrl, List<MenuSection> menuSections, MenuSearchInput searchInput, MenuFooter menuFooter, String openLabel, String closeLabel) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.menuSections = menuSections;
        this.searchInput = searchInput;
        this.menuFooter = menuFooter;
        this.openLabel = openLabel;
        this.closeLabel = closeLabel;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NavigationMenuResponse)) {
            return false;
        }
        NavigationMenuResponse response = (NavigationMenuResponse) other;
        // Stops at the first differing field; menuSections is compared with List.equals, so two
        // lists match only with equal elements in the same order.
        return Intrinsics.areEqual(this.title, response.title) && Intrinsics.areEqual(this.iconUrl, response.iconUrl) && Intrinsics.areEqual(this.menuSections, response.menuSections) && Intrinsics.areEqual(this.searchInput, response.searchInput) && Intrinsics.areEqual(this.menuFooter, response.menuFooter) && Intrinsics.areEqual(this.openLabel, response.openLabel) && Intrinsics.areEqual(this.closeLabel, response.closeLabel);
    }

    @Override
    public final int hashCode() {
        // title and menuSections are hashed without null checks, so both must be non-null; the
        // other five fields count as 0 when null.
        int titleHash = this.title.hashCode() * 31;
        String icon = this.iconUrl;
        // Standard 31-multiplier fold: h = ((title*31 + icon)*31 + sections)*31, continuing the
        // same way through search, footer and open, with close added last and no final multiply.
        int sectionsHash = (this.menuSections.hashCode() + ((titleHash + (icon == null ? 0 : icon.hashCode())) * 31)) * 31;
        MenuSearchInput search = this.searchInput;
        int searchHash = (sectionsHash + (search == null ? 0 : search.hashCode())) * 31;
        MenuFooter footer = this.menuFooter;
        int footerHash = (searchHash + (footer == null ? 0 : footer.hashCode())) * 31;
        String open = this.openLabel;
        int openHash = (footerHash + (open == null ? 0 : open.hashCode())) * 31;
        String close = this.closeLabel;
        return openHash + (close != null ? close.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // The printed prefix is NavigationMenuApiResponse rather than the class name, so log
        // searches must use that text.
        StringBuilder sb = new StringBuilder("NavigationMenuApiResponse(title=");
        sb.append(this.title);
        sb.append(", iconUrl=");
        sb.append(this.iconUrl);
        sb.append(", menuSections=");
        sb.append(this.menuSections);
        sb.append(", searchInput=");
        sb.append(this.searchInput);
        sb.append(", menuFooter=");
        sb.append(this.menuFooter);
        sb.append(", openLabel=");
        sb.append(this.openLabel);
        sb.append(", closeLabel=");
        return sb.append(this.closeLabel).append(")").toString();
    }

    /** The footer under the name the user menu reads. */
    public final MenuFooter getFooter() {
        return this.menuFooter;
    }
}
