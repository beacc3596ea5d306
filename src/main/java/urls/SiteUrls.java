package urls;

import api.ApiSettings;

/** The addresses of a site's requests. */
public final class SiteUrls {

    private SiteUrls() {
    }

    /** The server that requests with these settings go to; null when they name none. */
    public static String urlFor(ApiSettings settings) {
        return settings.getServerUrl();
    }
}
