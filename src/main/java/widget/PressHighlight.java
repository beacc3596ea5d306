package widget;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.widget.ImageButton;

/**
 * Gives a browser-bar button the press highlight of
 * its icon style: dark icons sit on a light bar and get a dark highlight, light icons a light one.
 */
public final class PressHighlight {
    private PressHighlight() {
    }

    public static void apply(ImageButton button, boolean isDark) {
        int highlight = isDark ? 0x33000000 : 0x33FFFFFF;
        // The mask limits the ripple to the button; the button itself stays transparent.
        button.setBackground(new RippleDrawable(ColorStateList.valueOf(highlight), null, new ColorDrawable(0xFFFFFFFF)));
    }
}
