/*
 * Turns a menus reply text into a MenusApiResponse. It parses the JSON, checks the command name
 * against "menus", and then parses the response node.
 */
package app.api;

import com.fasterxml.jackson.databind.JsonNode;

import json.JsonUtils;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class MenusResponseParser implements Function1 {

    public static final MenusResponseParser INSTANCE = new MenusResponseParser();

    @Override
    public final Object invoke(Object value) {
        String json = (String) value;
        Intrinsics.checkNotNullParameter(json, "it");
        JsonNode rootNode = JsonUtils.parse(json);
        int commandFlags = ApiCommandException.CODE;
        ApiCommandException.CommandValidator.checkCommand(rootNode, "menus");
        JsonNode response = rootNode.get("response");
        // Unlike the locatesite and register parsers, this one does not treat a missing response
        // node as an error; it returns a MenusApiResponse with two null arguments.
        MenusApiResponse apiResponse = response == null ? new MenusApiResponse(null, null) : MenusApiResponse.MenusResponseParser.parse(response);
        return apiResponse;
    }

}
