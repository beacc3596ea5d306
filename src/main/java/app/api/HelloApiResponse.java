/*
 * Holds the site configuration decoded from a hello JSON payload and builds it through the nested
 * Parser. Parser.parse reads the top-level strings first, then the optional authentication,
 * tabInfo, modules, capabilities and apiEndpoints sections. It supplies defaults so that
 * tabConfiguration, modules and capabilities are never null in its result. The outer class is an
 * immutable value whose equals, hashCode and toString cover all eleven fields, so two parsed
 * responses with the same content compare equal.
 */
package app.api;

import android.net.Uri;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import json.JsonUtils;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class HelloApiResponse {
    public final String appVersion;
    public final String appUrl;
    public final String baseUrl;
    public final String homeUrl;
    public final String siteAuthority;
    public final String authFailedUrl;
    public final Authentication authentication;
    public final TabInfo tabConfiguration;
    public final List<Module> modules;
    public final List<Capability> capabilities;
    public final ApiEndpoints apiEndpoints;

    /**
     * Stores each argument as given, without validation or copying of the lists.
     */
    public HelloApiResponse(String appVersion, String appUrl, String baseUrl, String homeUrl,
                      String siteAuthority, String authFailedUrl,
                      Authentication authentication, TabInfo tabConfiguration,
                      List<Module> modules, List<Capability> capabilities, ApiEndpoints apiEndpoints) {
        this.appVersion = appVersion;
        this.appUrl = appUrl;
        this.baseUrl = baseUrl;
        this.homeUrl = homeUrl;
        this.siteAuthority = siteAuthority;
        this.authFailedUrl = authFailedUrl;
        this.authentication = authentication;
        this.tabConfiguration = tabConfiguration;
        this.modules = modules;
        this.capabilities = capabilities;
        this.apiEndpoints = apiEndpoints;
    }


    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HelloApiResponse)) {
            return false;
        }
        HelloApiResponse obj = (HelloApiResponse)other;
        // Compares field by field in declaration order; Intrinsics.areEqual treats two nulls as
        // equal.
        return Intrinsics.areEqual(appVersion, obj.appVersion) && Intrinsics.areEqual(appUrl, obj.appUrl) &&
                Intrinsics.areEqual(baseUrl, obj.baseUrl) && Intrinsics.areEqual(homeUrl, obj.homeUrl) &&
                Intrinsics.areEqual(siteAuthority, obj.siteAuthority) && Intrinsics.areEqual(authFailedUrl, obj.authFailedUrl) &&
                Intrinsics.areEqual(authentication, obj.authentication) && Intrinsics.areEqual(tabConfiguration, obj.tabConfiguration) &&
                Intrinsics.areEqual(modules, obj.modules) && Intrinsics.areEqual(capabilities, obj.capabilities) &&
                Intrinsics.areEqual(apiEndpoints, obj.apiEndpoints);
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier hash; each nullable field contributes 0 when null, so
        // hashing stays consistent with equals.
        int result = (appVersion == null ? 0 : appVersion.hashCode()) * 31;
        result = (result + (appUrl == null ? 0 : appUrl.hashCode())) * 31;
        result = (result + (baseUrl == null ? 0 : baseUrl.hashCode())) * 31;
        result = (result + (homeUrl == null ? 0 : homeUrl.hashCode())) * 31;
        result = (result + (siteAuthority == null ? 0 : siteAuthority.hashCode())) * 31;
        result = (result + (authFailedUrl == null ? 0 : authFailedUrl.hashCode())) * 31;
        result = (result + (authentication == null ? 0 : authentication.hashCode())) * 31;
        // tabConfiguration, modules and capabilities are hashed without null checks, so hashCode
        // needs them non-null, which Parser.parse ensures through its Empty and empty-list
        // defaults.
        result = (result + tabConfiguration.hashCode()) * 31;
        result = (result + modules.hashCode()) * 31;
        result = (result + capabilities.hashCode()) * 31;
        return result + (apiEndpoints == null ? 0 : apiEndpoints.hashCode());
    }

    @Override
    public String toString() {
        // Produces data-class style text such as HelloApiResponse(appVersion=..., ...), with
        // absent strings printed as null.
        String str = appVersion;
        if (str == null) str = "null";
        String str2 = appUrl;
        if (str2 == null) str2 = "null";
        String str3 = baseUrl;
        if (str3 == null) str3 = "null";
        String str4 = homeUrl;
        if (str4 == null) str4 = "null";
        String str5 = siteAuthority;
        if (str5 == null) str5 = "null";
        String str6 = authFailedUrl;
        if (str6 == null) str6 = "null";
        return "HelloApiResponse(appVersion=" + str + ", appUrl=" + str2 + ", baseUrl=" + str3 +
                ", homeUrl=" + str4 + ", siteAuthority=" + str5 + ", authFailedUrl=" + str6 +
                ", authentication=" + authentication + ", tabConfiguration=" + tabConfiguration +
                ", modules=" + modules + ", capabilities=" + capabilities +
                ", apiEndpoints=" + apiEndpoints + ")";
    }

    public static final class Parser {
        /**
         * Builds the response in one pass over the root node. An absent authentication or
         * apiEndpoints section becomes null, while absent tabs, modules or capabilities become
         * empty defaults.
         */
        public static HelloApiResponse parse(JsonNode json) {
            String rootUrl = JsonUtils.getString("rootURL", json);
            // Strips every trailing slash, so a rootURL ending in three slashes loses all three
            // and one with none is unchanged; baseUrl stays null when rootURL is absent.
            String baseUrl = rootUrl != null ? rootUrl.replaceFirst("[/]+$", "") : null;
            String appUrl = JsonUtils.getString("appURL", json);
            if (appUrl == null) {
                // Fall back to the scheme and authority of the root URL
                try {
                    Uri parsed = Uri.parse(baseUrl);
                    // Joins the scheme of baseUrl with the authority returned by
                    // ApiCache.authorityOf.
                    appUrl = parsed.getScheme() + "://" + utils.ApiCache.authorityOf(parsed);
                } catch (Throwable ignored) {
                    appUrl = null;
                }
            }
            String appVersion = JsonUtils.getString("version", json);
            String homeUrl = JsonUtils.getString("homeURL", json);
            String siteAuthority = JsonUtils.getString("authority", json);
            String authFailedUrl = JsonUtils.getString("authfailedURL", json);
            JsonNode authNode = json.get("authentication");
            Authentication authentication = null;
            if (authNode != null) {
                // A missing flag defaults to false below, so an authentication object with neither
                // key means not required and not authenticated.
                Boolean required = JsonUtils.getBoolean("required", authNode);
                Boolean authenticated = JsonUtils.getBoolean("authenticated", authNode);
                authentication = new Authentication(
                        JsonUtils.getString("authority", authNode), JsonUtils.getString("authURL", authNode),
                        JsonUtils.getString("authFailureURL", authNode), JsonUtils.getString("externalLoginTokenAPI", authNode),
                        required != null ? required : false,
                        authenticated != null ? authenticated : false);
            }
            JsonNode tabInfo = json.get("tabInfo");
            JsonNode tabsNode = tabInfo != null ? tabInfo.get("tabs") : null;
            ArrayList<TabEntry> tabs = null;
            if (tabsNode != null) {
                // Tabs are read only when tabs is a JSON array. A missing tabInfo, a missing tabs
                // key or a non-array value leaves tabs null and gives Empty, while an empty array
                // still gives Tabbed with no entries.
                JsonNode arrayNode = tabsNode.isArray() ? tabsNode : null;
                if (arrayNode != null) {
                    IntRange range = RangesKt.until(0, arrayNode.size());
                    if (range != null) {
                        tabs = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
                        Iterator iter = range.iterator();
                        while (iter.hasNext()) {
                            // Walks indexes 0 to size-1, so each element becomes a TabEntry in
                            // array order; any missing tab field stays null.
                            JsonNode tabNode = tabsNode.get(((IntIterator)iter).nextInt());
                            Intrinsics.checkNotNull(tabNode);
                            tabs.add(new TabEntry(
                                    JsonUtils.getString("id", tabNode), JsonUtils.getString("title", tabNode),
                                    JsonUtils.getString("rootURL", tabNode), JsonUtils.getString("iconType", tabNode),
                                    JsonUtils.getString("navbarImage", tabNode)));
                        }
                    }
                }
            }
            TabInfo tabConfiguration = tabs != null ? new Tabbed(tabs) : Empty.INSTANCE;
            // Iterates whatever node sits under modules and skips elements with no id; three
            // entries where one lacks an id yield two modules.
            Iterable modulesNode = json.get("modules");
            ArrayList<Module> modules = modulesNode != null ? new ArrayList<>() : null;
            if (modulesNode != null) {
                for (Object obj : modulesNode) {
                    JsonNode moduleNode = (JsonNode)obj;
                    Intrinsics.checkNotNull(moduleNode);
                    Module module = null;
                    String moduleId = JsonUtils.getString("id", moduleNode);
                    if (moduleId != null) {
                        module = new Module(moduleId, JsonUtils.getString("parentId", moduleNode));
                    }
                    if (module != null) {
                        modules.add(module);
                    }
                }
            }
            List emptyList = EmptyList.INSTANCE;
            // An absent modules key yields the shared empty list instead of null.
            List moduleList = modules != null ? modules : emptyList;
            JsonNode capabilitiesNode = JsonUtils.getObject("capabilities", json);
            // Each field becomes a Capability, as ResponseConverter(5) maps it; that class is not in the
            // build yet, so the mapping is written here.
            List capabilities = capabilitiesNode != null ? JsonUtils.mapEach(capabilitiesNode,
                    entry -> new Capability(entry.getKey(), entry.getValue().booleanValue())) : null;
            // A missing capabilities object also falls back to the empty list.
            if (capabilities == null) {
                capabilities = emptyList;
            }
            JsonNode apiEndpointsNode = JsonUtils.getObject("apiEndpoints", json);
            // Like authentication, apiEndpoints stays null when its object is absent; each
            // endpoint key inside it is read as a nullable string.
            ApiEndpoints apiEndpoints = apiEndpointsNode != null ? new ApiEndpoints(
                    JsonUtils.getString("site_config", apiEndpointsNode), JsonUtils.getString("menus", apiEndpointsNode),
                    JsonUtils.getString("locate_site", apiEndpointsNode), JsonUtils.getString("device_register", apiEndpointsNode),
                    JsonUtils.getString("device_unregister", apiEndpointsNode), JsonUtils.getString("outbound_link", apiEndpointsNode)) : null;
            return new HelloApiResponse(appVersion, appUrl, baseUrl, homeUrl, siteAuthority, authFailedUrl, authentication,
                    tabConfiguration, moduleList, capabilities, apiEndpoints);
        }
    }
}
