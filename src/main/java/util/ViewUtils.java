/*
 * Gives a view the four padding sides of a theme spec.
 */
package util;

import android.view.View;

import theme.ThemeSpec;

public final class ViewUtils {

    private ViewUtils() {
    }

    public static void applyPadding(View view, ThemeSpec padding) {
        view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
    }
}
