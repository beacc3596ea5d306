package urlparams;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kgourl.KgoUrl;
import kotlin.jvm.internal.Intrinsics;

/**
 * Turns the query of a link into login parameters.
 */
public final class UrlParams {

    private UrlParams() {
    }

    /** Each query parameter with its first value, in the order of the URL; empty without a query. */
    public static Map<String, String> toParamMap(KgoUrl kgoUrl) {
        Intrinsics.checkNotNullParameter(kgoUrl, "kgoUrl");
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : kgoUrl.queryParameters().entrySet()) {
            List<String> values = entry.getValue();
            map.put(entry.getKey(), values.isEmpty() ? "" : values.get(0));
        }
        return map;
    }
}
