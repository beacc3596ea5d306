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
}
