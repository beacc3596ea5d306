package core;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import security.UserSettings;

/**
 * Reads the user's settings from the app's default preferences ("<package>_preferences").
 */
public final class SettingsProvider {
    public static final String DEVICE_CREDENTIAL_ALLOWED = "deviceCredentialAllowed";

    private SettingsProvider() {
    }

    public static UserSettings getSettings(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // Off unless the user allowed it: only a strong biometric unlocks the kept log-in by default.
        return new UserSettings(preferences.getBoolean(DEVICE_CREDENTIAL_ALLOWED, false));
    }
}
