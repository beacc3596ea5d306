package activity;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.config.AppConfig;
import welbemex.tordelor.views.Toolbar;

/**
 * Drawer toggle bound to the BaseDrawerActivity toolbar.
 */
public final class DrawerToggle extends h.c_2 {
    public final BaseDrawerActivity activity;

    public DrawerToggle(BaseDrawerActivity activity, Activity base, DrawerLayout layout,
             Toolbar t) {

        super(base, layout, t);
        this.activity = activity;
    }

    @Override
    public final void c(View drawerView) {
        {
            e(1.0F);

            if (e) {

                a.d(g);

            }
        }

        // If the navigation menu is not loaded yet, opening the drawer starts LoadMenuTask.
        // Otherwise the options menu is rebuilt.
        if (AppConfig.navigationMenu() == null) {

            BaseDrawerActivity.LoadMenuTask loadMenuTask = new BaseDrawerActivity.LoadMenuTask();

            loadMenuTask.execute();

        } else {

            this.activity.supportInvalidateOptionsMenu();
        }
    }

    @Override
    public final void d(View drawerView) {
        {
            e(0.0F);

            if (e) {

                a.d(f);

            }

        }
        // Closing the drawer always rebuilds the options menu.
        this.activity.supportInvalidateOptionsMenu();
    }
}
