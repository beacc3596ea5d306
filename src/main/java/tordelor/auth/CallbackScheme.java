package tordelor.auth;

public final class CallbackScheme {

    public static final String callbackUrl;

    static {
        String schemeName;
        StringBuilder builder = new StringBuilder();
        String scheme = UrlScheme.get();
        // Underscores are removed from the scheme; a null scheme passes through unchanged.
        if (scheme != null) {
            schemeName = scheme.replace("_", "");
        } else {
            schemeName = scheme;
        }
        callbackUrl = builder.append(schemeName).append("://kgologin_return").toString();
    }

    /** The callback URL under the name the app-scheme login handler tests raw URLs against. */
    public static final String PLAIN_URL_NO_TABS = callbackUrl;
}
