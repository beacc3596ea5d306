package json;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

/**
 * Reads a JSON array and maps each element. A string element is handed over as its text, any
 * other element as its JSON, so arrays of JSON-encoded strings map the same as arrays of objects.
 */
public final class JsonLists {

    private JsonLists() {
    }

    public static <T> ArrayList<T> parse(String json, Function1<? super String, ? extends T> map) {
        JsonNode array = JsonUtils.parse(json);
        if (!array.isArray()) {
            throw new IllegalArgumentException("Expected a JSON array");
        }
        ArrayList<T> result = new ArrayList<>(array.size());
        for (JsonNode element : array) {
            String text = element.isTextual() ? element.asText() : element.toString();
            result.add(map.invoke(text));
        }
        return result;
    }
}
