/*
 * Stores and reads string-encoded values in SharedPreferences, fetched fresh from the provider on
 * every call and converted through caller-supplied mapping functions.
 */
package app.api;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PreferenceStore {
    public final Function0<SharedPreferences> preferences;

    public PreferenceStore(Function0<SharedPreferences> preferencesProvider) {
        this.preferences = preferencesProvider;
        String[] keys = {"helloResponseJson"};
        SharedPreferences.Editor editor = ((SharedPreferences) preferencesProvider.invoke()).edit();
        editor.apply();
    }

    public final <T> void putValue(String key, T value, Function1<? super T, String> map) {
        SharedPreferences.Editor editor = this.preferences.invoke().edit();
        // A null value or a null mapped string writes nothing, so any earlier value under the key
        // stays; apply still runs.
        if (value != null) {
            String mapped = map.invoke(value);
            if (mapped != null) {
                editor.putString(key, mapped);
            }
        }
        editor.apply();
    }

    public final <T> T getValue(String key, Function1<? super String, ? extends T> map) {
        String string = this.preferences.invoke().getString(key, null);
        // A missing key returns null without calling map.
        if (string != null) {
            return map.invoke(string);
        }
        return null;
    }
}
