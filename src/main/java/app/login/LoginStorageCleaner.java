/*
 * Removes a user's stored biometric log-in data when a logout reply arrives. onLoginApiResponse
 * filters the replies, and clearUserData removes two preference entries derived from the user's
 * id, committed with apply().
 */
package app.login;

import android.content.Context;
import android.content.SharedPreferences;

import app.api.LoginApiResponse;

import dialogs.BiometricOptInDialog;

import app.components.AppModule;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.GlobalScope;

public final class LoginStorageCleaner {
    public final SharedPreferences preferences;
    public final CoroutineScope coroutineScope;
    public final Function1<Continuation<? super AppCompatActivity>, Object> loginFlow;
    public final Context context;

    public LoginStorageCleaner(Context context, GlobalScope coroutineScope,
                               SharedPreferences preferences, AppModule.AwaitActivity loginFlow) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        this.coroutineScope = coroutineScope;
        this.preferences = preferences;
        this.loginFlow = loginFlow;
        // Keeps the application context, not the one passed in, so no activity is held for the
        // lifetime of this object.
        this.context = context.getApplicationContext();
    }

    /**
     * A sign-out's reply: the user's kept biometric log-in goes with the session that it held. A reply
     * that names no user (the site had already ended the session) has no kept log-in to drop.
     */
    public final void onLoginApiResponse(LoginApiResponse response) {
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.type == LoginApiResponse.Type.LOGOUT && response.userId != null) {
            clearUserData(this, response);
        }
    }

    /**
     * Static and takes the cleaner explicitly. On the path from onLoginApiResponse, userId has
     * already been checked, so the id passed to buildHostKey is not null.
     */
    public static final void clearUserData(LoginStorageCleaner cleaner, LoginApiResponse response) {
        String userId = response.userId;
        SharedPreferences.Editor editor = cleaner.preferences.edit();
        String hostKey = BiometricOptInDialog.buildHostKey(userId);
        editor.remove(hostKey);
        // The second entry is the same host key with a fixed prefix, so both entries are removed
        // together in one apply().
        editor.remove("EncryptServiceV23" + hostKey);
        editor.apply();
    }
}
