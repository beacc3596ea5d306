package handler;

import android.net.Uri;

import app.content.Tab;

/**
 * Scheme test shared by the URL-scheme handlers.
 */
public final class SchemeMatcher {

    private SchemeMatcher() {
    }

    /** Whether the request's URL has one of the schemes; schemes compare without case. */
    public static boolean matches(Object handler, Tab contentRequest, String... schemes) {
        String scheme = Uri.parse(contentRequest.kgoUrl.getUrl()).getScheme();
        if (scheme == null) {
            return false;
        }
        for (String candidate : schemes) {
            if (candidate.equalsIgnoreCase(scheme)) {
                return true;
            }
        }
        return false;
    }
}
