package preferences;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;

/**
 * Hands out the app's preferences file each time it is asked, so that readers never keep a stale
 * SharedPreferences of their own.
 */
public final class PreferencesProvider implements Function0<SharedPreferences> {
    public final Function0 source;

    public PreferencesProvider(Function0 source) {
        this.source = source;
    }

    @Override
    public final SharedPreferences invoke() {
        return (SharedPreferences) this.source.invoke();
    }
}
