package auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.pyxismobile.iUSF2.ui.activity.R;

import config.AppConfig;

/**
 * Holder of the app's preference files and of the session fields of the signed-in user. The
 * global file outlives site switches (cookies, logout tokens, the site id list); a site's file
 * and the current server's file are dropped on a full reset.
 */
public final class AuthPreferences {
    public static final String GLOBAL_PREFERENCES = "TordelorGlobalPreferences";
    public static final String SERVER_PREFERENCES_PREFIX = "TordelorServerPreferences_";
    public static final String SITE_PREFERENCES_PREFIX = "TordelorSitePreferences_";

    private static volatile Context context;

    /** The JSON object under "SiteIdsList", read once from the global file. */
    public static volatile String siteIdsCache;

    /** The global file's key of the last signed-in user, whose biometric log-in a restart keeps. */
    public static final String USER_ID_KEY = "userId";

    public static volatile String cookie;
    public static volatile String userId;
    public static volatile String accountId;
    public static volatile String sessionId;

    private AuthPreferences() {
    }

    /** Called by the Application before anything reads preferences. */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        userId = getGlobalPreferences().getString(USER_ID_KEY, null);
    }

    public static Context getContext() {
        return context;
    }

    public static SharedPreferences getGlobalPreferences() {
        return context.getSharedPreferences(GLOBAL_PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The default preferences file, "<package>_preferences". */
    public static SharedPreferences getAppPreferences() {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** The preferences of the server in use; null while no server is chosen. */
    public static SharedPreferences getSecondaryPreferences() {
        String serverUrl = AppConfig.serverUrl;
        if (serverUrl == null) {
            return null;
        }
        return context.getSharedPreferences(SERVER_PREFERENCES_PREFIX + Integer.toHexString(serverUrl.hashCode()), Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSitePreferences(String siteId) {
        if (siteId == null) {
            return null;
        }
        return context.getSharedPreferences(SITE_PREFERENCES_PREFIX + siteId, Context.MODE_PRIVATE);
    }

    /** The app's key (R.string.app_key), e.g. "iusf_2". */
    public static String getAppKey() {
        return context.getString(R.string.app_key);
    }

    public static String readString(String key, String defaultValue) {
        return getGlobalPreferences().getString(key, defaultValue);
    }
}
