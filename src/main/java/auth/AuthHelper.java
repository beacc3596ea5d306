package auth;

import android.content.SharedPreferences;

/**
 * The session of the signed-in user as the screens reach it.
 */
public final class AuthHelper {

    private AuthHelper() {
    }

    /**
     * Drops the in-memory copy of the session: LoginActivity is about to store the session a
     * log-in returned, and requests must not go out with the old one meanwhile.
     */
    public static void refreshSession() {
        AuthPreferences.cookie = null;
        AuthPreferences.sessionId = null;
    }

    /** The app's preferences (the server in use among them); null before the app has started. */
    public static SharedPreferences getPreferences() {
        if (AuthPreferences.getContext() == null) {
            return null;
        }
        return AuthPreferences.getAppPreferences();
    }
}
