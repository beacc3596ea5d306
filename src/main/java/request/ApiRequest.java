package request;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * A request to a site's API: its address and the parameters of its query, among them the command
 * it runs and the site it is for.
 */
public final class ApiRequest {
    public final String url;
    public final Map<String, String> params;

    private ApiRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    /** The address with the parameters in its query; null when it is not an http(s) URL. */
    public HttpUrl toHttpUrl() {
        HttpUrl base = this.url == null ? null : HttpUrl.parse(this.url);
        if (base == null) {
            return null;
        }
        HttpUrl.Builder builder = base.newBuilder();
        for (Map.Entry<String, String> param : this.params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build();
    }

    /**
     * The request for command on siteId, with params added to its own; a null argument leaves
     * that part as the request has it, and mask (the caller's default-argument mask) changes nothing.
     */
    public static ApiRequest create(ApiRequest request, String command, String siteId, Map<String, String> params, String url, int mask) {
        Map<String, String> merged = new LinkedHashMap<>(request.params);
        if (params != null) {
            merged.putAll(params);
        }
        if (command != null) {
            merged.put("command", command);
        }
        if (siteId != null) {
            merged.put("siteId", siteId);
        }
        return new ApiRequest(url != null ? url : request.url, merged);
    }

    public static final class Builder {
        /** A request to url with params (none when null). */
        public static ApiRequest create(String url, Map<String, String> params) {
            return new ApiRequest(url, params != null ? params : new LinkedHashMap<>());
        }
    }
}
