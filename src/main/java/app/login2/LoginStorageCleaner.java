package app.login2;

import android.content.Context;
import android.content.SharedPreferences;

import ca.f0_2;
import ca.g1_2;

import app.api.LoginApiResponse;

import dialogs.BiometricOptInDialog;

import app.components.AppModule;

/**
 * Holds the dependencies for clearing stored login data for a user.
 */
public final class LoginStorageCleaner {
    public final SharedPreferences preferences;
    public final f0_2 coroutineScope;
    public final s9.l_2<l9.e_2<? super h.f_2>, Object> loginFlow;
    public final Context context;

    public LoginStorageCleaner(Context context, g1_2 coroutineScope,
                               SharedPreferences preferences, AppModule.AwaitActivity loginFlow) {
        t9.k_2.e(context, "context");
        t9.k_2.e(coroutineScope, "coroutineScope");
        this.coroutineScope = coroutineScope;
        this.preferences = preferences;
        this.loginFlow = loginFlow;
        // The application context is kept, not the one passed in, so no activity is held.
        this.context = context.getApplicationContext();
    }

    /**
     * Removes the host-key entry for the response's user and the same key prefixed with
     * "EncryptServiceV23", in one apply. userId is passed through as-is, even if null.
     */
    public static final void clearUserData(LoginStorageCleaner cleaner, LoginApiResponse response) {
        String userId = response.userId;
        SharedPreferences.Editor editor = cleaner.preferences.edit();
        String hostKey = BiometricOptInDialog.buildHostKey(userId);
        editor.remove(hostKey);
        editor.remove("EncryptServiceV23" + hostKey);
        editor.apply();
    }
}
