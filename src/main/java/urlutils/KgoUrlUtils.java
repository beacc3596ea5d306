package urlutils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kgourl.KgoUrl;
import kotlin.jvm.internal.Intrinsics;

/**
 * Login helpers on links: where the login returns to, and whether it runs in the app's own web
 * content.
 */
public final class KgoUrlUtils {
    /** The parameter that tells the login page where to return once the user is signed in. */
    public static final String FROM_URL_PARAMETER = "_kgologin_from_url";

    private KgoUrlUtils() {
    }

    /**
     * The login URL with the referrer as its return address. A URL that names its own return
     * address, or a missing referrer, leaves the URL as it is.
     */
    public static String withReferrer(KgoUrl kgoUrl, String referrerUrl) {
        Intrinsics.checkNotNullParameter(kgoUrl, "kgoUrl");
        String url = kgoUrl.getUrl();
        if (referrerUrl == null || referrerUrl.isEmpty() || kgoUrl.hasParam(FROM_URL_PARAMETER)) {
            return url;
        }
        // The fragment stays last, after the added parameter.
        int hash = url.indexOf('#');
        String base = hash < 0 ? url : url.substring(0, hash);
        String fragment = hash < 0 ? "" : url.substring(hash);
        String separator = base.indexOf('?') < 0 ? "?" : (base.endsWith("?") || base.endsWith("&") ? "" : "&");
        try {
            return base + separator + FROM_URL_PARAMETER + "=" + URLEncoder.encode(referrerUrl, "UTF-8") + fragment;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Whether the log-in runs inside the app's web content: the login page is on the site's own
     * host. A login page elsewhere (another party's sign-in) is opened outside the app.
     */
    public static boolean isLoginFlow(KgoUrl kgoUrl) {
        Intrinsics.checkNotNullParameter(kgoUrl, "kgoUrl");
        return !kgoUrl.isExternal();
    }
}
