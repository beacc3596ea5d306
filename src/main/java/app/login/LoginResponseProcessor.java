/*
 * Applies a login or logout reply to per-user local storage, then lets the waiting caller
 * continue. Its static dependencies, set by init, are shared through the single INSTANCE, and
 * handleLoginResponse throws until init has run. For a reply that names a user, it updates in
 * order the logout token, the app lock settings, the stored user attributes and the refresh url,
 * each through its own editor committed with apply(). It then calls loginTokenHandler, if one is
 * set. Finally it runs the completion callback, either directly or through a ClearSessionDataTask
 * when the reply asks to clear session data.
 */
package app.login;

import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Map;

import app.api.LoginApiResponse;

import app.applock.AppLockRepository;

import json.JsonUtils;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class LoginResponseProcessor implements LoginResponseHandler {
    /**
     * False until init runs; every reply checks it.
     */
    public static boolean initialized;
    public static CoroutineScope coroutineScope;
    /**
     * Invoked again for each editor that is opened; the result is not cached.
     */
    public static Function0<? extends SharedPreferences> preferencesProvider;
    public static Function0<? extends AppLockRepository> appLockRepositoryProvider;
    /** Runs on each reply once its per-user data is kept or cleared (LoginStorageCleaner.onLoginApiResponse); set at start. */
    public static Function1<? super LoginApiResponse, Unit> loginTokenHandler;
    public static final LoginResponseProcessor INSTANCE = new LoginResponseProcessor();

    /**
     * Gives the shared instance its dependencies; the app's wiring calls it once at start, before
     * any login reply can arrive.
     */
    public static final void init(CoroutineScope scope, Function0<? extends SharedPreferences> preferences, Function0<? extends AppLockRepository> appLockRepository) {
        coroutineScope = scope;
        preferencesProvider = preferences;
        appLockRepositoryProvider = appLockRepository;
        // An earlier graph's reply hook is not this one's; the app's wiring sets its own after init.
        loginTokenHandler = null;
        initialized = true;
    }

    @Override
    public final void handleLoginResponse(LoginApiResponse loginApiResponse,
                                          final Function0<Unit> callbackAfterHandlingResponse) {
        Intrinsics.checkNotNullParameter(loginApiResponse, "loginApiResponse");
        if (!initialized) {
            // The throw keyword here is never reached, because sneakyThrow throws first; it only
            // lets this statement end the branch.
            throw sneakyThrow(new Exception("Call init() first to initialize this object with dependencies"));
        } else {
            LoginApiResponse.Type type = loginApiResponse.type;
            // A reply with no userId skips all four storage updates below, but still reaches
            // loginTokenHandler and the completion callback.
            final String ttUserId = loginApiResponse.userId;

            if (ttUserId != null) {
                String logoutTokenPrefKey;
                SharedPreferences.Editor prefsEditor;
                // Branches on the declaration position of the reply's type: ordinal 0 stores the
                // logout token, ordinal 1 removes it, and any other ordinal throws
                // NoWhenBranchMatchedException. For user 42 the key is "logout-token-42".
                switch (type.ordinal()) {
                    case 0:
                        prefsEditor = ((SharedPreferences) preferencesProvider.invoke()).edit();
                        // Arrays.copyOf of a one-element array only yields the varargs array that
                        // holds ttUserId.
                        logoutTokenPrefKey = String.format("logout-token-%s", Arrays.copyOf(new Object[]{ttUserId}, 1));
                        Intrinsics.checkNotNullExpressionValue(logoutTokenPrefKey, "format(...)");
                        // A null logoutToken removes the key, because SharedPreferences treats a
                        // null value like remove.
                        prefsEditor.putString(logoutTokenPrefKey, loginApiResponse.logoutToken);
                        prefsEditor.apply();
                        break;
                    case 1:
                        prefsEditor = ((SharedPreferences) preferencesProvider.invoke()).edit();
                        logoutTokenPrefKey = String.format("logout-token-%s", Arrays.copyOf(new Object[]{ttUserId}, 1));
                        Intrinsics.checkNotNullExpressionValue(logoutTokenPrefKey, "format(...)");
                        prefsEditor.remove(logoutTokenPrefKey);
                        prefsEditor.apply();
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
            }

            SharedPreferences.Editor oldEditor;
            if (ttUserId != null) {
                Long defaultSessionLiftetimeSeconds = loginApiResponse.sessionLifetimeSeconds;
                // Only a positive lifetime counts: 3600 saves lock settings for the user, while
                // null, 0 or -5 clears them.
                if (defaultSessionLiftetimeSeconds == null || defaultSessionLiftetimeSeconds.longValue() <= 0L) {
                    defaultSessionLiftetimeSeconds = null;
                }
                AppLockRepository appLockRepository = appLockRepositoryProvider.invoke();
                if (defaultSessionLiftetimeSeconds != null) {
                    appLockRepository.saveLockSettings(new AppLockRepository.LockSettings(ttUserId, defaultSessionLiftetimeSeconds, loginApiResponse.appLockOption, loginApiResponse.appLockDetail));
                } else {
                    appLockRepository.clearLockSettings(ttUserId);
                }
            }


            if (ttUserId != null) {
                // Attributes are kept only for LOGIN replies, as JSON text under
                // "user-attributes-<id>"; every other type removes that key.
                if (type == LoginApiResponse.Type.LOGIN) {
                    oldEditor = ((SharedPreferences) preferencesProvider.invoke()).edit();
                    String tmpatt = String.format("user-attributes-%s", Arrays.copyOf(new Object[]{ttUserId}, 1));
                    Intrinsics.checkNotNullExpressionValue(tmpatt, "format(...)");
                    Map<String, String> attrs = loginApiResponse.userAttributes;
                    String jsonEncodedAttrs = JsonUtils.toJson(attrs).toString();
                    Intrinsics.checkNotNullExpressionValue(jsonEncodedAttrs, "toString(...)");
                    oldEditor.putString(tmpatt, jsonEncodedAttrs);
                    oldEditor.apply();
                } else {
                    oldEditor = ((SharedPreferences) preferencesProvider.invoke()).edit();
                    String prefKey = String.format("user-attributes-%s", Arrays.copyOf(new Object[]{ttUserId}, 1));
                    Intrinsics.checkNotNullExpressionValue(prefKey, "format(...)");
                    oldEditor.remove(prefKey);
                    oldEditor.apply();
                }
            }

            SharedPreferences.Editor editor;

            String refreshApiEndpoint;
            if (ttUserId != null) {
                // The refresh url is stored only for a LOGIN reply that carries one. A LOGIN reply
                // without it also removes the key, so a url saved by an earlier login is dropped.
                if (type == LoginApiResponse.Type.LOGIN && (refreshApiEndpoint = loginApiResponse.refreshUserApiUrl) != null) {
                    editor = ((SharedPreferences) preferencesProvider.invoke()).edit();
                    String refreshPrefKey = String.format("refresh-user-api-url-%s", Arrays.copyOf(new Object[]{ttUserId}, 1));
                    Intrinsics.checkNotNullExpressionValue(refreshPrefKey, "format(...)");
                    editor.putString(refreshPrefKey, refreshApiEndpoint);
                    editor.apply();
                } else {
                    editor = ((SharedPreferences) preferencesProvider.invoke()).edit();
                    String refreshPrefKey = String.format("refresh-user-api-url-%s", Arrays.copyOf(new Object[]{ttUserId}, 1));
                    Intrinsics.checkNotNullExpressionValue(refreshPrefKey, "format(...)");
                    editor.remove(refreshPrefKey);
                    editor.apply();
                }
            }

            // Runs after all storage writes have been applied, so the hook already sees the
            // updated preferences in memory.
            if (loginTokenHandler != null) {
                loginTokenHandler.invoke(loginApiResponse);
            }

            // Without "clearSessionData" the callback runs at once on the calling thread. With it,
            // the callback is handed to a ClearSessionDataTask launched in coroutineScope instead
            // of being called here.
            if (!loginApiResponse.actions.contains("clearSessionData")) {
                callbackAfterHandlingResponse.invoke();
            } else {
                BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ClearSessionDataTask(callbackAfterHandlingResponse, null));
            }

        }
    }

    // Throws a checked exception from a method that does not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original Throwable is thrown
        // unchanged.
        throw (T) thrown;
    }
}
