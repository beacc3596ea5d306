package utils;

import android.net.Uri;

/**
 * Helpers for the URLs in API replies.
 */
public final class ApiCache {

    private ApiCache() {
    }

    /** The authority ("host:port", with user info if any) of uri, as written in it. */
    public static String authorityOf(Uri uri) {
        return uri.getEncodedAuthority();
    }

    /**
     * The server URL that the app's API is loaded from, for a link on that server: its scheme,
     * authority and path, without the link's query or fragment; null when url names no server.
     */
    public static String load(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String authority = authorityOf(uri);
        if (uri.getScheme() == null || authority == null || authority.isEmpty()) {
            return null;
        }
        String path = uri.getEncodedPath();
        return uri.getScheme() + "://" + authority + (path != null ? path : "");
    }
}
