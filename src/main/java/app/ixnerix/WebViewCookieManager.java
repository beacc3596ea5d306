/*
 * java.net CookieHandler bridge that serves request cookies straight from the WebView
 * CookieManager and keeps no store of its own. A lookup returns WebView's cookie string as a
 * single Cookie header, response cookies are not recorded, and asking for the cookie store throws.
 */
package app.ixnerix;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * Answers {@link java.net.CookieHandler} lookups from the WebView cookie store.
 */
public final class WebViewCookieManager extends CookieManager {
    public final android.webkit.CookieManager webViewManager;

    public WebViewCookieManager(android.webkit.CookieManager webViewManager) {
        this.webViewManager = webViewManager;
    }

    @Override
    public final CookieStore getCookieStore() {
        // No java.net CookieStore stands behind this manager, so callers asking for one get
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public final Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) {
        String urlString;
        // A null uri yields an empty immutable map. A uri for which WebView has no cookies yields
        // an empty mutable map with no Cookie entry.
        if (uri != null && (urlString = uri.toString()) != null) {
            Map<String, List<String>> headers = new LinkedHashMap<>();
            String cookie = this.webViewManager.getCookie(urlString);
            if (cookie != null) {
                headers.put("Cookie", CollectionsKt.listOf(cookie));
            }
            return headers;
        }
        return MapsKt.emptyMap();
    }

    @Override
    public final void put(URI uri, Map<String, List<String>> requestHeaders) {
        // Response cookies are ignored here.
    }
}
