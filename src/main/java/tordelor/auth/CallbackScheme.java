package tordelor.auth;

public final class CallbackScheme {

    public static final String callbackUrl;

    static {
        String str;
        StringBuilder sb2 = new StringBuilder();
        String scheme = UrlScheme.get();
        // Underscores are removed from the scheme; a null scheme passes through unchanged.
        if (scheme != null) {
            str = scheme.replace("_", "");
        } else {
            str = scheme;
        }
        callbackUrl = sb2.append(str).append("://kgologin_return").toString();
    }

    /** The callback URL under the name the app-scheme login handler tests raw URLs against. */
    public static final String PLAIN_URL_NO_TABS = callbackUrl;
}
