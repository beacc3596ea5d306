/*
 * A single Function1 class that runs one of several conversions chosen by classId. They cover
 * parsing hello and menus JSON, writing a sites response back to JSON, unwrapping Done payloads,
 * building a Capability from a map entry, and two boolean tests. Any Throwable from a branch,
 * checked ones included, propagates unchanged through rethrow.
 */
package app.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;
import java.util.Map;

import errors.ExceptionMapper;
import json.JsonUtils;
import kotlin.jvm.functions.Function1;
import sites.Site;
import sites.SiteGroup;

public final class ResponseConverter implements Function1 {
    // Selects which of the merged function bodies this instance runs.
    public final int classId;

    public ResponseConverter(int classId) {
        this.classId = classId;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            switch (this.classId) {
                // Case 0 turns bad input into a result instead of throwing. An error-shaped body
                // takes priority over the success parse, and any exception becomes a
                // HelloResult.Error through ExceptionMapper.
                case 0: {
                    String json = (String) obj;
                    try {
                        JsonNode jsonNode = JsonUtils.parse(json);
                        HelloResult parsed = HelloResult.HelloResultParser.parseError(jsonNode);
                        return parsed == null ? HelloResult.HelloResultParser.parseSuccess(jsonNode) : parsed;
                    } catch (Exception e) {
                        return new HelloResult.Error(ExceptionMapper.map(e));
                    }
                }
                case 1: {
                    String json2 = (String) obj;
                    JsonNode jsonNode = JsonUtils.parse(json2);
                    return MenusApiResponse.MenusResponseParser.parse(jsonNode);
                }
                case 2: {
                    // Case 2 returns null for a null input. Otherwise it returns a JSON string
                    // with "sites" and "sitegroups" objects keyed by each id; a repeated id keeps
                    // only the last entry written.
                    SitesApiResponse sessionInfo = (SitesApiResponse) obj;
                    if (sessionInfo != null) {
                        ObjectMapper mapper = new ObjectMapper();
                        ObjectNode root = mapper.createObjectNode();
                        ObjectNode sitesNode = root.putObject("sites");
                        for (Site site : sessionInfo.sites) {
                            sitesNode.set(site.id, JsonUtils.buildObject(new RequestBodyWriter(site, 1)));
                        }
                        ObjectNode siteGroupsNode = root.putObject("sitegroups");
                        for (SiteGroup siteGroup : sessionInfo.siteGroups) {
                            siteGroupsNode.set(siteGroup.id, JsonUtils.buildObject(new json.ReplyWriter(siteGroup, 4)));
                        }
                        return mapper.writeValueAsString(root);
                    }
                    return null;
                }
                case 3:
                    return ((Done) obj).endpointDataResponse;
                case 4:
                    return ((Done) obj).endpointDataResponse;
                case 5: {
                    Map.Entry entry = (Map.Entry) obj;
                    // Case 5 expects a String key and a JsonNode value. Jackson's booleanValue
                    // gives false for any node that is not a JSON boolean.
                    return new Capability((String) entry.getKey(), ((JsonNode) entry.getValue()).booleanValue());
                }
                case 6: {
                    List list = (List) obj;
                    // Case 6 is true only for two or more elements; a one-element list gives
                    // false.
                    return Boolean.valueOf(list.size() > 1);
                }
                default: {
                    // Any classId other than 0 to 6 reports whether a navigation menu is present.
                    NavigationMenuResponse navigationMenuResponse = (NavigationMenuResponse) obj;
                    return Boolean.valueOf(navigationMenuResponse != null);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as Jackson's) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
