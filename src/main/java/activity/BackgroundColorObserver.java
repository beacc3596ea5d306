/*
 * Observer that paints the activity's background view in the theme's background color each time a
 * new theme arrives, and does nothing while either the view or the theme is null.
 */
package activity;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.lifecycle.Observer;

import theme.ThemeRegistry;

public final class BackgroundColorObserver implements Observer {
    public BackgroundColorObserver(PluginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        ThemeRegistry themeColors = (ThemeRegistry) obj;
        View view = activity.backgroundView;
        if (view != null && themeColors != null) {
            view.setBackground(new ColorDrawable(themeColors.backgroundColor));
        }
    }
    public final PluginActivity activity;
}
