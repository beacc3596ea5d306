package ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/** Tints the toolbar's navigation icon for the "dark" icon style (dark icons on a light bar, as Flags.usesDarkIcons). */
public final class DarkThemeRunnable implements Runnable {
    public final Drawable icon;
    public final int kind;

    public DarkThemeRunnable(Drawable icon, int kind) {
        this.icon = icon;
        this.kind = kind;
    }

    @Override
    public final void run() {
        icon.mutate().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
    }
}
