package utils;

/**
 * Server URLs as the app keeps them.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * The server URL without trailing slashes, as the hello reply's root URL is kept, so that
     * "https://host/" and "https://host" name the same server.
     */
    public static String normalize(String url) {
        if (url == null) {
            return null;
        }
        return url.replaceFirst("[/]+$", "");
    }
}
