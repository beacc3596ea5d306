package mapping;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import json.JsonUtils;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import sites.Site;
import sites.SiteGroup;

/**
 * Mappers over the lists of the API replies that R8 merged into one class under this name; kind
 * picks the mapper. Kind 2 makes a Site of one entry of a "sites" object (the key is the site's
 * id), with its site group looked up in groups.
 */
public final class ListMapper implements Function1 {
    public final List<SiteGroup> groups;
    public final int kind;

    public ListMapper(List<SiteGroup> groups, int kind) {
        this.groups = groups;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        Map.Entry<String, JsonNode> entry = (Map.Entry<String, JsonNode>) obj;
        JsonNode node = entry.getValue();
        String groupId = JsonUtils.getString("sitegroup", node);
        SiteGroup group = null;
        // A site naming no group, or a group the reply does not list, has none.
        for (SiteGroup candidate : this.groups) {
            if (Intrinsics.areEqual(candidate.id, groupId)) {
                group = candidate;
                break;
            }
        }
        return new Site(entry.getKey(), JsonUtils.getString("title", node), group,
                JsonUtils.getString("rootURL", node), JsonUtils.getString("homeURL", node));
    }
}
