/*
 * Turns a menus JSON document into an optional user menu and an optional navigation menu, held
 * together as a value with field-wise equality. The nested parser reads the "user" and
 * "navigation" objects independently and hands each section element to MenuSection.Parser. Absent
 * titles become the empty string, so either half can be null without affecting the other.
 * Equality, hashing and toString all treat both halves as nullable.
 */
package app.api;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import json.JsonUtils;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MenusApiResponse {

    /**
     * Null when the "user" key is absent, is not an object, or yields no sections.
     */
    public final UserMenuApiResponse userMenuApiResponse;

    /**
     * Null when the "navigation" key is absent or is not an object.
     */
    public final NavigationMenuResponse navigationMenuApiResponse;

    public MenusApiResponse(UserMenuApiResponse userMenuApiResponse, NavigationMenuResponse navigationMenuApiResponse) {
        this.userMenuApiResponse = userMenuApiResponse;
        this.navigationMenuApiResponse = navigationMenuApiResponse;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MenusApiResponse)) {
            return false;
        }
        MenusApiResponse menusApiResponse = (MenusApiResponse) obj;
        return Intrinsics.areEqual(this.userMenuApiResponse, menusApiResponse.userMenuApiResponse) && Intrinsics.areEqual(this.navigationMenuApiResponse, menusApiResponse.navigationMenuApiResponse);
    }

    @Override
    public final int hashCode() {
        UserMenuApiResponse userMenuApiResponse = this.userMenuApiResponse;
        // Each null half hashes as 0 before the multiply-by-31 combine, so a response with both
        // halves null hashes to 0.
        int hashCode = (userMenuApiResponse == null ? 0 : userMenuApiResponse.hashCode()) * 31;
        NavigationMenuResponse navigationMenuResponse = this.navigationMenuApiResponse;
        return hashCode + (navigationMenuResponse != null ? navigationMenuResponse.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "MenusApiResponse(userMenuApiResponse=" + this.userMenuApiResponse + ", navigationMenuApiResponse=" + this.navigationMenuApiResponse + ")";
    }

    public static final class MenusResponseParser {
        /**
         * A missing or non-object top-level key is not an error; it only leaves the matching half
         * null. jsonNode itself must be non-null, since get is called on it directly.
         */
        public static MenusApiResponse parse(JsonNode jsonNode) {
            JsonNode userNode = jsonNode.get("user");
            UserMenuApiResponse userMenuApiResponse = null;
            if (userNode != null) {
                if (!JsonUtils.isObject(userNode)) {
                    userNode = null;
                }
                if (userNode != null) {
                    List list;
                    JsonNode sectionsNode = userNode.get("sections");
                    if (sectionsNode != null) {
                        // The size argument is only a capacity hint. Every element of "sections"
                        // is parsed in order, whatever its count.
                        ArrayList parsedSections = new ArrayList(CollectionsKt.collectionSizeOrDefault(sectionsNode, 10));
                        for (JsonNode sectionNode : sectionsNode) {
                            parsedSections.add(MenuSection.Parser.parse(sectionNode));
                        }
                        list = parsedSections;
                    } else {
                        list = null;
                    }
                    // An absent "sections" key becomes an empty list, which the next step treats
                    // the same as an explicitly empty array.
                    if (list == null) {
                        list = EmptyList.INSTANCE;
                    }
                    // A user menu without sections is not shown at all.
                    List sections = list.isEmpty() ? null : list;
                    if (sections != null) {
                        String title = JsonUtils.getString("title", userNode);
                        if (title == null) {
                            // A missing title becomes "" so UserMenuApiResponse always gets a
                            // non-null title. The other fields are passed on exactly as JsonUtils
                            // returns them.
                            title = "";
                        }
                        userMenuApiResponse = new UserMenuApiResponse(title, JsonUtils.getString("image", userNode), sections, JsonUtils.getString("titleOpen", userNode), JsonUtils.getString("titleClose", userNode), JsonUtils.getBoolean("showUnreadMessageCountBadges", userNode));
                    }
                }
            }
            JsonNode navigationNode = jsonNode.get("navigation");
            NavigationMenuResponse navigationMenuResponse = null;
            if (navigationNode != null) {
                if (!JsonUtils.isObject(navigationNode)) {
                    navigationNode = null;
                }
                if (navigationNode != null) {
                    if (!JsonUtils.isObject(navigationNode)) {
                        navigationNode = null;
                    }
                    if (navigationNode != null) {
                        String title = JsonUtils.getString("title", navigationNode);
                        // Unlike the user menu, the navigation menu is built even when it has no
                        // sections; menuSections then falls back to an empty list.
                        String str = title == null ? "" : title;
                        String image = JsonUtils.getString("image", navigationNode);
                        JsonNode sectionsNode = navigationNode.get("sections");
                        ArrayList arrayList = null;
                        if (sectionsNode != null) {
                            arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(sectionsNode, 10));
                            for (JsonNode sectionNode : sectionsNode) {
                                arrayList.add(MenuSection.Parser.parse(sectionNode));
                            }
                        }
                        List menuSections = arrayList == null ? EmptyList.INSTANCE : arrayList;
                        JsonNode searchFormNode = navigationNode.get("siteSearchForm");
                        MenuSearchInput menuSearchInput = null;
                        if (searchFormNode != null) {
                            // An explicit JSON null for "siteSearchForm" counts as absent. Any
                            // other node, even one lacking all three keys, still yields a
                            // MenuSearchInput.
                            if (searchFormNode.isNull()) {
                                searchFormNode = null;
                            }
                            if (searchFormNode != null) {
                                menuSearchInput = new MenuSearchInput(JsonUtils.getString("actionURL", searchFormNode), JsonUtils.getString("textInputName", searchFormNode), JsonUtils.getString("textInputPlaceholder", searchFormNode));
                            }
                        }
                        MenuFooter menuFooter = null;
                        JsonNode footerNode = navigationNode.get("footer");
                        if (footerNode != null) {
                            // All four footer fields are read before the visibility rule below
                            // runs. That rule discards the whole footer, height included, when
                            // siteText and html are both null or blank. For example, html "  "
                            // with no siteText gives no footer, while siteText "Help" keeps it.
                            String html = JsonUtils.getString("html", footerNode);
                            String siteText = JsonUtils.getString("siteText", footerNode);
                            String siteTextUrl = JsonUtils.getString("siteTextURL", footerNode);
                            JsonNode node = JsonUtils.getNode("height", footerNode);
                            // A present height node is converted with asInt, so a numeric string
                            // such as "40" also becomes 40.
                            MenuFooter footer = new MenuFooter(html, siteText, siteTextUrl, node != null ? Integer.valueOf(node.asInt()) : null);
                            // The footer is kept only when it has some visible text.
                            menuFooter = (siteText == null || StringsKt.isBlank(siteText)) && (html == null || StringsKt.isBlank(html)) ? null : footer;
                        }
                        navigationMenuResponse = new NavigationMenuResponse(str, image, menuSections, menuSearchInput, menuFooter, JsonUtils.getString("titleOpen", navigationNode), JsonUtils.getString("titleClose", navigationNode));
                    }
                }
            }
            // The two halves are built independently, so a user block that is absent or not an
            // object still leaves the navigation menu intact.
            return new MenusApiResponse(userMenuApiResponse, navigationMenuResponse);
        }
    }
}
