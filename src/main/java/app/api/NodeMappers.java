package app.api;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import json.JsonUtils;
import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import navigation.NavigationLink;

/**
 * Mappers over the nodes of the API replies; kind picks the mapper. Kind 5 makes one entry of a
 * site config's navigationGroupLinks (group id -> {title, url}) into a pair of the id and its
 * NavigationLink.
 */
public final class NodeMappers implements Function1 {
    public final int kind;

    public NodeMappers(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        Map.Entry<String, JsonNode> entry = (Map.Entry<String, JsonNode>) obj;
        JsonNode link = entry.getValue();
        return new Pair(entry.getKey(), new NavigationLink(JsonUtils.getString("title", link), JsonUtils.getString("url", link)));
    }
}
