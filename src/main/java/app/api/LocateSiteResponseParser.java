/*
 * Turns a locatesite reply text into a LocateSiteApiResponse. It parses the JSON, has
 * CommandValidator check the command against "locatesite", and then reads the prompt object and
 * the summary from the root's response node.
 */
package app.api;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import json.JsonUtils;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class LocateSiteResponseParser implements Function1 {
    public static final LocateSiteResponseParser INSTANCE = new LocateSiteResponseParser();

    @Override
    public final Object invoke(Object value) {
        String json = (String) value;
        Intrinsics.checkNotNullParameter(json, "it");
        JsonNode root = JsonUtils.parse(json);
        int commandFlags = ApiCommandException.CODE;
        ApiCommandException.CommandValidator.checkCommand(root, "locatesite");
        JsonNode response = root.get("response");
        // A reply without a response node throws here instead of yielding an empty result.
        Intrinsics.checkNotNullExpressionValue(response, "get(...)");
        JsonNode promptNode = response.get("prompt");
        Map promptData = promptNode != null ? JsonUtils.toMap(promptNode) : null;
        // A missing prompt node, or a null from toMap, gives an empty map, so promptData is never
        // null.
        if (promptData == null) {
            promptData = MapsKt.emptyMap();
        }
        String summary = JsonUtils.getString("summary", response);
        return new LocateSiteApiResponse(summary, promptData);
    }
}
