/*
 * Turns a register reply text into a MessagingRegistrationApiResponse. It parses the JSON, checks
 * the command name against "register", and reads six strings and the token_expires number from the
 * response node.
 */
package app.api;

import com.fasterxml.jackson.databind.JsonNode;

import json.JsonUtils;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class RegisterResponseParser implements Function1 {

    public static final RegisterResponseParser INSTANCE = new RegisterResponseParser();

    @Override
    public final Object invoke(Object value) {
        String json = (String) value;
        Intrinsics.checkNotNullParameter(json, "it");
        JsonNode rootNode = JsonUtils.parse(json);
        int commandFlags = ApiCommandException.CODE;
        ApiCommandException.CommandValidator.checkCommand(rootNode, "register");
        JsonNode response = rootNode.get("response");
        // A missing response node throws here instead of producing a response with empty fields.
        Intrinsics.checkNotNullExpressionValue(response, "get(...)");
        String deviceId = JsonUtils.getString("device_id", response);
        String passKey = JsonUtils.getString("pass_key", response);
        String messagingUrl = JsonUtils.getString("messaging_url", response);
        String appId = JsonUtils.getString("app_id", response);
        String targetType = JsonUtils.getString("target_type", response);
        String token = JsonUtils.getString("token", response);
        // Constructor arguments must follow this order: device id, pass key, messaging URL, app
        // id, target type, token, then expiry.
        return new MessagingRegistrationApiResponse(deviceId, passKey, messagingUrl, appId, targetType, token, JsonUtils.getLong("token_expires", response));
    }

}
