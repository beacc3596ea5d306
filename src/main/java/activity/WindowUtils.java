/*
 * Static helpers that create a WindowInsets.Builder and switch off the system's enforced
 * navigation-bar contrast; both platform calls need API 29.
 */
package activity;

import android.view.Window;
import android.view.WindowInsets;

public final class WindowUtils {
    public static WindowInsets.Builder newInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    public static void disableNavBarContrast(Window window) {
        window.setNavigationBarContrastEnforced(false);
    }
}
