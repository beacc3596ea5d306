package urls;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A URL read through its query parameters. */
public class ParameterizedUrl {
    public final Uri uri;

    public ParameterizedUrl(String url) {
        this.uri = Uri.parse(url);
    }

    public String getQuery() {
        return uri.getQuery();
    }

    public boolean hasParam(String name) {
        return uri.isHierarchical() && uri.getQueryParameter(name) != null;
    }

    /** The first value of the parameter, or null. */
    public String getParam(String name) {
        return uri.isHierarchical() ? uri.getQueryParameter(name) : null;
    }

    /** Every parameter with all its values, in the order of the query; null without a query. */
    public Map<String, List<String>> getParams() {
        if (!uri.isHierarchical() || uri.getQuery() == null) {
            return null;
        }
        Map<String, List<String>> params = new LinkedHashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameters(name));
        }
        return params;
    }
}
