package aa;

import android.webkit.WebView;

import app.api.MessagingRegistrationApiResponse;
import app.ixnerix.CookieItem;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import sites.SiteGroup;

/**
 * Function1 whose mapping is chosen by kind, as R8 merged the app's small lambdas. As in the
 * other merged factories, the last kind is also the default.
 */
public final class h_2 implements Function1 {
    public final int kind;

    public h_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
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
            case 10:
            default: {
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
        }
    }
}
