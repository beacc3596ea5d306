package activity;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import config.AppConfig;
import welbemex.tordelor.views.Toolbar;

/**
 * Drawer toggle bound to the BaseDrawerActivity toolbar.
 */
public final class DrawerToggle extends ActionBarDrawerToggle {
    public final BaseDrawerActivity activity;

    public DrawerToggle(BaseDrawerActivity activity, Activity base, DrawerLayout layout,
             Toolbar t) {

        super(base, layout, t, com.pyxismobile.iUSF2.ui.activity.R.string.open_drawer, com.pyxismobile.iUSF2.ui.activity.R.string.close_drawer);
        this.activity = activity;
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        {
            super.onDrawerOpened(drawerView);
        }

        // If the navigation menu is not loaded yet, opening the drawer starts LoadMenuTask.
        // Otherwise the options menu is rebuilt.
        if (AppConfig.navigationMenu() == null) {

            BaseDrawerActivity.NavMenuFetchTask loadMenuTask = new BaseDrawerActivity.NavMenuFetchTask();

            loadMenuTask.execute();

        } else {

            this.activity.supportInvalidateOptionsMenu();
        }
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        {
            super.onDrawerClosed(drawerView);

        }
        // Closing the drawer always rebuilds the options menu.
        this.activity.supportInvalidateOptionsMenu();
    }
}
