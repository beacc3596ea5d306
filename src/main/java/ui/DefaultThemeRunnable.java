package ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/** Tints the toolbar's navigation icon for the default icon style: light icon on the bar. */
public final class DefaultThemeRunnable implements Runnable {
    public final Drawable icon;
    public final int kind;

    public DefaultThemeRunnable(Drawable icon, int kind) {
        this.icon = icon;
        this.kind = kind;
    }

    @Override
    public final void run() {
        icon.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
    }
}
