package mapping;

import android.webkit.WebView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import app.api.HelloResult;
import app.api.MessagingRegistrationApiResponse;
import app.api.LocateSiteApiResponse;
import app.api.NavigationMenuResponse;
import app.ixnerix.CookieItem;
import json.JsonUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import okio.internal.ZipEntry;
import sites.SiteGroup;

import java.util.Map;

/**
 * Small functions of the app; kind picks the function.
 * Kind 7 gives the navigation menu's search form.
 * Kind 3 writes a LocateSiteApiResponse as {"prompt":{..},"summary":..}, the shape the locatesite
 * reply gives it, so that the stored copy reads back the same way. Kind 12 is okio
 * ResourceFileSystem's zip filter: class files are never resources.
 */
public final class PlainTypeFactory implements Function1 {
    public final int kind;

    public PlainTypeFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 7: {
                // The drawer's search box: the navigation menu's search form, none without a menu.
                NavigationMenuResponse menu = (NavigationMenuResponse) obj;
                return menu != null ? menu.searchInput : null;
            }
            case 5: {
                // The navigation menu's hash of a general result (its twin ActivityFunctionDispatcher
                // kind 5 gives the user menu's); the menus are asked again when either changes.
                return ((HelloResult.Success) obj).navigationMenuApiHash;
            }
            case 12: {
                ZipEntry entry = (ZipEntry) obj;
                return !StringsKt.endsWith(entry.getCanonicalPath().name(), ".class", true);
            }
            case 1: {
                // WebView timers are process-wide, so any WebView restarts them for all.
                ((WebView) obj).resumeTimers();
                return Unit.INSTANCE;
            }
            case 2: {
                // The snake_case keys that ResponseMapper case 0 reads back.
                MessagingRegistrationApiResponse response = (MessagingRegistrationApiResponse) obj;
                ObjectMapper mapper = new ObjectMapper();
                ObjectNode node = mapper.createObjectNode();
                node.put("device_id", response.deviceId);
                node.put("pass_key", response.passKey);
                node.put("messaging_url", response.messagingUrl);
                node.put("app_id", response.appId);
                node.put("target_type", response.targetType);
                node.put("token", response.token);
                node.put("token_expires", response.tokenExpires);
                return node.toString();
            }
            case 6: {
                // Site groups are keyed by their id.
                Map.Entry<String, JsonNode> entry = (Map.Entry<String, JsonNode>) obj;
                return new SiteGroup(entry.getKey());
            }
            case 10: {
                // One persisted cookie: {"domainAndPath", "name", "setCookieHeader"} as written by
                // PersistentCookieStore.save().
                try {
                    JsonNode node = new ObjectMapper().readTree((String) obj);
                    JsonNode header = node.get("setCookieHeader");
                    return new CookieItem(node.get("domainAndPath").asText(), node.get("name").asText(), header == null || header.isNull() ? null : header.asText());
                } catch (com.fasterxml.jackson.core.JsonProcessingException e) {
                    throw new IllegalArgumentException(e);
                }
            }
            default: {
                LocateSiteApiResponse response = (LocateSiteApiResponse) obj;
                ObjectNode root = new ObjectMapper().createObjectNode();
                root.set("prompt", JsonUtils.toJson(response.promptData));
                root.put("summary", response.summary);
                return root.toString();
            }
        }
    }
}
