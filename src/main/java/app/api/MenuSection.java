/*
 * Immutable menu section with id, type, heading and a list of MenuLink entries, plus a Parser that
 * builds one from a JSON node. Parser reads the section's strings, maps each element of links to a
 * MenuLink, and uses an empty list when links is absent, so parsed sections never hold a null
 * list. equals, hashCode and toString cover all four fields.
 */
package app.api;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import json.JsonUtils;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class MenuSection {

    public final String id;
    public final String type;
    public final String heading;
    /**
     * Expected non-null, because hashCode calls links.hashCode() with no null check.
     */
    public final List<MenuLink> links;

    public MenuSection(String id, String type, final String heading, List<MenuLink> links) {
        this.id = id;
        this.type = type;
        this.heading = heading;
        this.links = links;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        if (!(other instanceof MenuSection))
            return false;

        MenuSection that = (MenuSection)other;

        if (!Intrinsics.areEqual(this.id, that.id))
            return false;
        if (!Intrinsics.areEqual(this.type, that.type))
            return false;
        if (!Intrinsics.areEqual(this.heading, that.heading))
            return false;
        if (!Intrinsics.areEqual(this.links, that.links))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = this.id == null ? 0 : this.id.hashCode();
        result = 31 * result + (this.type == null ? 0 : this.type.hashCode());
        result = 31 * result + (this.heading == null ? 0 : this.heading.hashCode());
        // List equality and hash follow element order, so the same links in a different order make
        // two sections unequal.
        result = 31 * result + (this.links.hashCode());

        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("MenuSection(id=")
                .append(this.id)
                .append(", type=")
                .append(this.type)
                .append(", heading=")
                .append(this.heading)
                .append(", links=")
                .append(this.links)
                .append(")")
                .toString();
    }

    public static final class Parser {

        /**
         * Reads id, type and heading through JsonUtils.getString, then builds the links list in
         * the order of the JSON array.
         */
        public static MenuSection parse(JsonNode json) {
            final String id = JsonUtils.getString("id", json);
            final String type = JsonUtils.getString("type", json);
            final String heading = JsonUtils.getString("heading", json);

            List<MenuLink> links = null;
            // get returns null when links is absent; a JsonNode is Iterable over its child
            // elements, so an array yields its items and a scalar yields none.
            Iterable linksJson = (Iterable)json.get("links");
            if (linksJson != null) {
                // The initial capacity is the size when the argument is a Collection, else 10; a
                // JsonNode is not a Collection, so 10 is used here.
                ArrayList result = new ArrayList(CollectionsKt.collectionSizeOrDefault(linksJson, 10));
                for (Object v : linksJson) {
                    Intrinsics.checkNotNull(v);
                    JsonNode item = (JsonNode)v;
                    String linkId = JsonUtils.getString("id", item);
                    String linkTitle = JsonUtils.getString("title", item);
                    String linkSubtitle = JsonUtils.getString("subtitle", item);
                    // The link URL comes from the key url and the icon from image and imageAlt, so
                    // the JSON names differ from the field names.
                    String linkUrl = JsonUtils.getString("url", item);
                    String linkIconUrl = JsonUtils.getString("image", item);
                    String linkIconImageDescription = JsonUtils.getString("imageAlt", item);
                    MenuLink menuLink = new MenuLink(linkId, linkTitle, linkSubtitle, linkUrl, linkIconUrl, linkIconImageDescription);
                    result.add(menuLink);
                }
                links = (List)result;
            }

            List<MenuLink> sectionLinks = links;
            // An absent links key gives an empty list, never null.
            if (links == null) {
                sectionLinks = CollectionsKt.emptyList();
            }
            return new MenuSection(id, type, heading, sectionLinks);
        }

    }

}
