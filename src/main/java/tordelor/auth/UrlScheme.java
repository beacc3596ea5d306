package tordelor.auth;

import auth.AuthPreferences;

/**
 * The source of the app's own URL scheme: the app key, which CallbackScheme turns into a scheme by
 * dropping its underscores.
 */
public final class UrlScheme {

    private UrlScheme() {
    }

    public static String get() {
        return AuthPreferences.getAppKey();
    }
}
