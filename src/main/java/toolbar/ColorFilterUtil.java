/*
 * Tints a drawable with the given color in source-atop mode, which keeps the drawable's alpha and
 * replaces its color, so transparent areas stay transparent.
 */
package toolbar;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;

/**
 * Sets a color filter of the given color on a drawable.
 */
public final class ColorFilterUtil {

    public static final void applyTint(Drawable drawable, int colorInt) {
        ColorFilter colorFilter = null;
        // BlendMode and BlendModeColorFilter exist only from API 29; older releases use the
        // PorterDuff filter with the same mode.
        if (Build.VERSION.SDK_INT >= 29) {
            Object blendModeObj = BlendMode.SRC_ATOP;
            if (blendModeObj != null) {
                colorFilter = new BlendModeColorFilter(colorInt, (BlendMode) blendModeObj);
            }
        } else {
            PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
            if (mode != null) {
                colorFilter = new PorterDuffColorFilter(colorInt, mode);
            }
        }
        drawable.setColorFilter(colorFilter);
    }
}
