/*
 * A classId-switched Function1 that covers several kinds of startup API data. It parses a
 * messaging registration reply, a sites document and a hello command reply, and writes a hello
 * response back out as JSON. It also holds small helpers that unwrap Done payloads, turn map
 * entries into pairs, pick navigation sections, move a WebView back and register a factory
 * definition in a Koin module. Text is parsed through JsonUtils. Branch failures, checked
 * exceptions included, propagate unchanged through rethrow.
 */
package app.api;

import android.webkit.WebView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import components.FactoryComponent;
import json.JsonUtils;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.sequences.TransformingSequence;
import mapping.ListMapper;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.registry.ScopeRegistry;
import values.JsonPrimitive;

public final class ResponseMapper implements Function1 {
    // Selects which of the merged function bodies this instance runs.
    public final int classId;

    public ResponseMapper(int classId) {
        this.classId = classId;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            switch (this.classId) {
                case 0: {
                    String json = (String) obj;
                    JsonNode node = JsonUtils.parse(json);
                    // Case 0 maps the reply's snake_case keys one to one onto the camelCase
                    // fields. For example, "pass_key" fills passKey, and "token_expires", read as
                    // a Long, fills tokenExpires.
                    String deviceId = JsonUtils.getString("device_id", node);
                    String passKey = JsonUtils.getString("pass_key", node);
                    String messagingUrl = JsonUtils.getString("messaging_url", node);
                    String appId = JsonUtils.getString("app_id", node);
                    String targetType = JsonUtils.getString("target_type", node);
                    String token = JsonUtils.getString("token", node);
                    Long tokenExpires = JsonUtils.getLong("token_expires", node);
                    return new MessagingRegistrationApiResponse(deviceId, passKey, messagingUrl, appId, targetType, token, tokenExpires);
                }
                case 1: {
                    String json2 = (String) obj;
                    JsonNode jsonNode = JsonUtils.parse(json2);
                    JsonNode jsonNode2 = jsonNode.get("sitegroups");
                    // Case 1 builds the site-group list first so that it is ready for ListMapper,
                    // which receives it for every site entry.
                    List groups = JsonUtils.mapEach(jsonNode2, new mapping.PlainTypeFactory(6));
                    Sequence siteEntries = null;
                    JsonNode jsonNode3 = jsonNode.get("sites");
                    if (jsonNode3 != null) {
                        // Sites are read as a field map keyed by site id. A missing "sites" key or
                        // a null fields iterator falls back to an empty sequence, which gives an
                        // empty site list.
                        Iterator<Map.Entry<String, JsonNode>> fields = jsonNode3.fields();
                        if (fields != null) {
                            siteEntries = SequencesKt.asSequence(fields);
                        }
                    }
                    if (siteEntries == null) {
                        siteEntries = SequencesKt.emptySequence();
                    }
                    // TransformingSequence is lazy, so each entry is mapped only when toList walks
                    // it, in the order the JSON object lists them.
                    List sites = SequencesKt.toList(new TransformingSequence(siteEntries, new ListMapper(groups, 2)));
                    return new SitesApiResponse(sites, groups);
                }
                case 2: {
                    HelloApiResponse helloResponse = (HelloApiResponse) obj;
                    // Case 2 returns null for a null response. Otherwise it returns a JSON string,
                    // and the authentication and apiEndpoints objects appear only when those parts
                    // are non-null.
                    String value = null;
                    if (helloResponse != null) {
                        ObjectMapper mapper = new ObjectMapper();
                        ObjectNode root = mapper.createObjectNode();
                        // Top-level keys use the hello format's names rather than the field names;
                        // for example, appUrl is written as "appURL" and baseUrl as "rootURL".
                        root.put("version", helloResponse.appVersion);
                        root.put("appURL", helloResponse.appUrl);
                        root.put("rootURL", helloResponse.baseUrl);
                        root.put("homeURL", helloResponse.homeUrl);
                        root.put("authority", helloResponse.siteAuthority);
                        root.put("authfailedURL", helloResponse.authFailedUrl);
                        Authentication authentication = helloResponse.authentication;
                        if (authentication != null) {
                            ObjectNode authNode = root.putObject("authentication");
                            authNode.put("required", authentication.isRequired);
                            authNode.put("authenticated", authentication.isAuthenticated);
                            authNode.put("authority", authentication.authority);
                            authNode.put("authURL", authentication.authUrl);
                            authNode.put("authFailureURL", authentication.authFailureUrl);
                            // The parser reads this key back; without it the token API was lost in the cached copy.
                            authNode.put("externalLoginTokenAPI", authentication.externalLoginTokenUrl);
                        }
                        // tabInfo.tabs is always written. It stays an empty array unless the tab
                        // configuration is Tabbed with a non-null list, so any other TabInfo gives
                        // {"tabs":[]}.
                        ArrayNode tabsNode = root.putObject("tabInfo").putArray("tabs");
                        TabInfo tabMode = helloResponse.tabConfiguration;
                        if (tabMode instanceof Tabbed) {
                            Tabbed tabListConfiguration = (Tabbed) tabMode;
                            List<TabEntry> tabInfos = tabListConfiguration.tabInfos;
                            if (tabInfos != null) {
                                for (TabEntry tab : tabInfos) {
                                    ObjectNode tabNode = tabsNode.addObject();
                                    tabNode.put("id", tab.id);
                                    tabNode.put("title", tab.title);
                                    tabNode.put("rootURL", tab.rootUrl);
                                    tabNode.put("iconType", tab.iconName);
                                    tabNode.put("navbarImage", tab.navBarImage);
                                }
                            }
                        }
                        ArrayNode modulesNode = root.putArray("modules");
                        // Modules and capabilities are iterated without null checks, so both
                        // collections must be non-null. Each capability becomes a name-to-flag
                        // entry, and a later duplicate name replaces the earlier one.
                        for (Module module : helloResponse.modules) {
                            ObjectNode moduleNode = modulesNode.addObject();
                            moduleNode.put("id", module.moduleId);
                            moduleNode.put("parentId", module.parentId);
                        }
                        ObjectNode capabilitiesNode = root.putObject("capabilities");
                        for (Capability capability : helloResponse.capabilities) {
                            capabilitiesNode.put(capability.capabilityName, capability.isEnabled);
                        }
                        ApiEndpoints apiEndpoints = helloResponse.apiEndpoints;
                        if (apiEndpoints != null) {
                            ObjectNode endpointsNode = root.putObject("apiEndpoints");
                            // Endpoint keys use snake_case, unlike the camelCase keys elsewhere in
                            // this object.
                            endpointsNode.put("site_config", apiEndpoints.siteConfig);
                            endpointsNode.put("menus", apiEndpoints.menus);
                            endpointsNode.put("locate_site", apiEndpoints.locateSite);
                            endpointsNode.put("device_register", apiEndpoints.registerDevice);
                            endpointsNode.put("device_unregister", apiEndpoints.unregisterDevice);
                            endpointsNode.put("outbound_link", apiEndpoints.outboundLink);
                        }
                        // writeValueAsString declares a checked Jackson exception, which rethrow
                        // lets pass out of invoke.
                        value = mapper.writeValueAsString(root);
                    }
                    return value;
                }
                case 3: {
                    String json3 = (String) obj;
                    JsonNode node = JsonUtils.parse(json3);
                    // Case 3 checks the reply against the "hello" command before its "response"
                    // member is handed to HelloApiResponse.Parser.
                    ApiCommandException.CommandValidator.checkCommand(node, "hello");
                    JsonNode jsonNode7 = node.get("response");
                    return HelloApiResponse.Parser.parse(jsonNode7);
                }
                case 4:
                    return ((Done) obj).endpointDataResponse;
                case 5: {
                    Map.Entry entry = (Map.Entry) obj;
                    Object key = entry.getKey();
                    // Case 5 keeps the entry key as it is and wraps the JsonNode value with
                    // JsonPrimitive.from.
                    JsonPrimitive value2 = JsonPrimitive.from((JsonNode) entry.getValue());
                    return new Pair(key, value2);
                }
                case 6:
                    // Case 6 only casts its argument to LiveData and returns it.
                    return (androidx.lifecycle.LiveData) obj;
                case 7: {
                    // Case 7: a null menu or null sections both give EmptyList.INSTANCE, never null.
                    NavigationMenuResponse navigationMenuResponse = (NavigationMenuResponse) obj;
                    Object menuSections = null;
                    if (navigationMenuResponse != null) {
                        menuSections = navigationMenuResponse.menuSections;
                    }
                    return menuSections != null ? menuSections : EmptyList.INSTANCE;
                }
                case 8: {
                    WebView webView = (WebView) obj;
                    // Case 8 moves the WebView one page back. WebView calls must run on the thread
                    // that owns the view.
                    webView.goBack();
                    return Unit.INSTANCE;
                }
                default: {
                    org.koin.core.module.Module module2 = (org.koin.core.module.Module) obj;
                    components.FactoryComponentDefinition initializer = new components.FactoryComponentDefinition(1);
                    Kind factoryKind = Kind.Factory;
                    KClass aClass = Reflection.getOrCreateKotlinClass(FactoryComponent.class);
                    Qualifier scopeQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
                    // Registers FactoryComponent as a Factory-kind definition in the root scope,
                    // created through FactoryComponentDefinition(1). Factory kind means each
                    // lookup builds a new instance.
                    BeanDefinition factory = new BeanDefinition(scopeQualifier, aClass, null, initializer, factoryKind, EmptyList.INSTANCE, null);
                    module2.indexPrimaryType(new FactoryInstanceFactory(factory));
                    return Unit.INSTANCE;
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
