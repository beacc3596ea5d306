package session;

import android.webkit.CookieManager;

import auth.AuthPreferences;
import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

/**
 * Keeps the session a log-in returned: its cookie goes into the WebView's cookie store, which the
 * web content and, through WebViewCookieJar, the app's own requests send to the site.
 */
public final class SessionStore {

    /** Only a session that carries a cookie, for a known site, can be stored. */
    public final boolean canStore(LoginSession session) {
        Intrinsics.checkNotNullParameter(session, "session");
        return session.cookie != null && session.siteUrl != null;
    }

    public final void store(LoginSession session) {
        Intrinsics.checkNotNullParameter(session, "session");
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(session.siteUrl, session.cookie);
        cookieManager.flush();
        AuthPreferences.cookie = session.cookie;
        AuthPreferences.userId = session.userId;
        AuthPreferences.getGlobalPreferences().edit().putString(AuthPreferences.USER_ID_KEY, session.userId).apply();
        Timber.d("stored " + session);
    }
}
