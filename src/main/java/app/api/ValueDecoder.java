package app.api;

import json.JsonUtils;
import kotlin.jvm.functions.Function1;

/**
 * Decoder of a stored API reply under the R8 name MenusFetchJob gives it; kind 1 reads the menus
 * reply that MenusContinuation stored ({"user":..,"navigation":..}, as ActivityFunctionDispatcher
 * kind 2 writes it). ResponseConverter kind 1 is its twin, which waits on RequestBodyWriter.
 */
public final class ValueDecoder implements Function1<String, MenusApiResponse> {
    public final int kind;

    public ValueDecoder(int kind) {
        this.kind = kind;
    }

    @Override
    public final MenusApiResponse invoke(String json) {
        return MenusApiResponse.MenusResponseParser.parse(JsonUtils.parse(json));
    }
}
