package h9;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.widget.ImageButton;

/**
 * Static helpers R8 merged into one class. f gives a browser-bar button the press highlight of
 * its icon style: dark icons sit on a light bar and get a dark highlight, light icons a light one.
 */
public final class e_2 {
    private e_2() {
    }

    public static void f(ImageButton button, boolean isDark) {
        int highlight = isDark ? 0x33000000 : 0x33FFFFFF;
        // The mask limits the ripple to the button; the button itself stays transparent.
        button.setBackground(new RippleDrawable(ColorStateList.valueOf(highlight), null, new ColorDrawable(0xFFFFFFFF)));
    }
}
