package session;

import java.util.Map;

import api.ApiSettings;
import kotlin.jvm.internal.Intrinsics;

/**
 * The session a log-in returned to the app: the session cookie the site set in the login page
 * (the callback's "session" parameter), the user it belongs to, and the site it is for.
 */
public final class LoginSession {
    public static final String SESSION_PARAMETER = "session";
    public static final String USER_PARAMETER = "user";

    public final String cookie;
    public final String userId;
    public final String siteUrl;
    public final Map<String, String> params;

    public LoginSession(String cookie, String userId, String siteUrl, Map<String, String> params) {
        Intrinsics.checkNotNullParameter(params, "params");
        this.cookie = cookie;
        this.userId = userId;
        this.siteUrl = siteUrl;
        this.params = params;
    }

    @Override
    public String toString() {
        // The cookie is the user's credential and stays out of logs.
        return "LoginSession(userId=" + userId + ", siteUrl=" + siteUrl + ", hasCookie=" + (cookie != null) + ")";
    }

    public static final class Factory {
        private Factory() {
        }

        /** The session from LoginActivity's extras, for the site of settings (null before a site is known). */
        public static LoginSession create(Map<String, String> extras, ApiSettings settings) {
            Intrinsics.checkNotNullParameter(extras, "extras");
            String cookie = extras.get(SESSION_PARAMETER);
            if (cookie != null && cookie.isEmpty()) {
                cookie = null;
            }
            return new LoginSession(cookie, extras.get(USER_PARAMETER), settings != null ? settings.getUrl() : null, extras);
        }
    }
}
