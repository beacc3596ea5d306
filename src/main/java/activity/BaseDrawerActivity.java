/*
 * Base activity for screens with a left navigation drawer and a toolbar user menu that follow the
 * site theme and menu data held in AppConfig. onCreate picks the layout (an int "LayoutResource"
 * intent extra or a default), wires the drawer views and the DrawerToggle, and locks the drawer
 * closed; onPostCreate syncs the toggle and applies any theme already loaded. The first
 * options-menu item is the user item: onPrepareOptionsMenu fills it from MenuData stored as the
 * tag of the anchor view and from an avatar that UserIconTarget caches as a keyed tag on
 * drawerLayout. Theme, menu-data and image callbacks end by invalidating the options menu so
 * onPrepareOptionsMenu runs again, and finish cancels the two Picasso targets and removes this
 * activity from AppConfig.menuItems.
 */
package activity;

import android.app.ActivityManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.pyxismobile.iUSF2.ui.activity.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Locale;

import welbemex.tordelor.views.Toolbar;

import config.AppConfig;
import theme.ThemeRegistry;
import tordelor.auth.AuthState;
import tordelor.network.MenuRequest;
import logging.AppLogger;
import menus.MenuData;
import ui.DarkThemeRunnable;
import ui.DefaultThemeRunnable;
import kgourl.KgoUrl;
import utils.UiStateHolder;
import widget.LoaderSnackbar;

public abstract class BaseDrawerActivity extends BaseActivity implements AppConfig.MenuItemHolder, ThemeRegistry.ThemeListener {
    public static final float MENU_WIDTH = 280.0F;
    public static final String TAG = "x";
    public Toolbar toolbar;
    public androidx.drawerlayout.widget.DrawerLayout drawerLayout;
    public ListView drawerList;
    public View drawerView;
    /**
     * Created in onCreate; onConfigurationChanged and onPostCreate check it for null, while
     * onOptionsItemSelected uses it directly.
     */
    public DrawerToggle drawerHelper;
    /**
     * Most recent loader built by showBottomLoader; null until its first call.
     */
    public LoaderSnackbar snackbar;
    /**
     * Intent extras read in onCreate; null when the launching intent carried none.
     */
    public Bundle extras;
    /**
     * Set to item 0 of the options menu on each onPrepareOptionsMenu call, so it is null until the
     * menu has been prepared once.
     */
    public MenuItem userMenuItem;
    /**
     * These are kept as fields so that finish() can pass the same instances to Picasso.cancelRequest(...).
     */
    public final UserIconTarget userIconCallback = new UserIconTarget();
    /**
     * Picasso keeps Target objects only weakly, so holding them in fields also keeps the callbacks
     * reachable while a load is running.
     */
    public final NavIconTarget navIconCallback = new NavIconTarget();

    public abstract void runSearch(KgoUrl kgoUrl);
    public abstract void menuClick(View v);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Drawable userLegacy = getResources().getDrawable(R.drawable.menu_user_legacy);
        int processMenuItemHeight = userLegacy.getIntrinsicHeight();

        extras = getIntent().getExtras();

        // A caller-chosen layout must still hold drawer_layout, left_drawer, left_drawer_list and
        // left_drawer_empty, because the lookups below are used without null checks; only the
        // toolbar is optional.
        if (extras != null && extras.containsKey("LayoutResource")) {
            setContentView(extras.getInt("LayoutResource"));
            AppLogger.log.info("reading layout extra in menu activity");
        } else {
            setContentView(R.layout.activity_module);
        }

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerView = findViewById(R.id.left_drawer);
        drawerList = findViewById(R.id.left_drawer_list);
        drawerList.setEmptyView(findViewById(R.id.left_drawer_empty));

        toolbar = findViewById(R.id.toolbar);

        // When present, the toolbar becomes the support action bar but starts hidden and
        // invisible.
        if (toolbar != null) {
            toolbar.setVisibility(View.INVISIBLE);

            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        }

        // The toggle is bound to this drawer and toolbar, so its indicator tracks the drawer's
        // open and closed state.
        drawerHelper = new DrawerToggle(this, this, drawerLayout, toolbar);
        drawerLayout.addDrawerListener(drawerHelper);
        drawerLayout.addDrawerListener(drawerHelper);

        // LOCKED_CLOSED stops the user from swiping the drawer open; code can still open and close
        // it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DrawerToggle helper = drawerHelper;
        if (helper != null) {
            helper.onConfigurationChanged(newConfig);
        }
    }


    /**
     * The toggle is synced here, after any saved drawer state has been restored, so the indicator
     * matches the real drawer state; final keeps subclasses from skipping this.
     */
    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (drawerHelper != null) drawerHelper.syncState();

        // Only a theme that is already loaded is applied here; later changes arrive through
        // onSiteThemeUpdated.
        if (AppConfig.getSiteTheme() != null) {
            applyTheme(AppConfig.getSiteTheme());
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater mi = getMenuInflater();
        // Item 0 of this menu resource is what onPrepareOptionsMenu treats as the user item.
        mi.inflate(R.menu.menu_module_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // save it for future use.
        userMenuItem = menu.getItem(0);

        // The anchor view must exist in every layout; a non-null tag on it is expected to be the
        // user MenuData and enables the item.
        if (findViewById(R.id.anchor).getTag() != null) {
            MenuData menuData = (MenuData) findViewById(R.id.anchor).getTag();

            userMenuItem.setEnabled(true);

            final MenuItem currentItem = userMenuItem;

            String title = menuData.getLabel();
            // The label is preferred and the title is the fallback; e.g. label null and title
            // "Profile" gives the title "Profile" and the content description "Profile".
            if (title == null) {
                title = menuData.getTitle();
            }
            currentItem.setTitle(title);

            MenuItemCompat.setContentDescription(currentItem, title);

            // An avatar cached by UserIconTarget under the drawer_layout tag key takes precedence;
            // otherwise the theme style picks the bundled icon, and "Dark" or "DARK" also selects
            // the dark one because the compare lowercases with the English locale.
            if (drawerLayout.getTag(R.id.drawer_layout) != null) {
                userMenuItem.setIcon((Drawable) drawerLayout.getTag(R.id.drawer_layout));
            } else {
                ThemeRegistry siteTheme = AppConfig.getSiteTheme();
                if (siteTheme != null) {
                    final String themeName = siteTheme.style;
                    if (themeName != null && themeName.toLowerCase(Locale.ENGLISH).equals("dark")) {
                        userMenuItem.setIcon(R.drawable.menu_user_dark);
                    } else {
                        userMenuItem.setIcon(R.drawable.menu_user);
                    }
                } else {
                    userMenuItem.setIcon(R.drawable.menu_user);
                }
            }

            // currentItem and userMenuItem are the same object; invalidateSelf asks the icon
            // drawable to redraw with its new state.
            if (currentItem != null && currentItem.getIcon() != null) {
                userMenuItem.getIcon().invalidateSelf();
            }
        } else if (AppConfig.getNavigationMenu() == null) {
            // navigation menu data is still null. Disable user menu
            userMenuItem.setEnabled(false);
            AppLogger.log.debug("Navigation menu data is null, disabling user menu");
        }
        if (drawerList != null) {
            drawerList.invalidate();
        }
        // Unlike drawerList, drawerView is used without a null check because onCreate always
        // assigns it.
        drawerView.invalidate();
        // Returning true keeps the menu displayed.
        return true;
    }


    @Override
    public void finish() {
        super.finish();
        // Cancelling stops a late bitmap from touching the views or menu of an activity that is
        // finishing.
        Picasso.get().cancelRequest(userIconCallback);
        Picasso.get().cancelRequest(navIconCallback);
        // Drops this activity from the static holder collection so it no longer receives menu
        // updates or stays referenced from there.
        AppConfig.menuItems.remove(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        int itemId = item.getItemId();
        // The profile item closes the drawer first, then makes sure menu data exists: with no
        // navigation menu it starts that fetch and stops; with only the user menu missing it
        // fetches that; with both present nothing is fetched.
        if (itemId == R.id.menu_profile) {
            // hide the left nav
            if (drawerLayout.isDrawerOpen(drawerView)) {
                drawerLayout.closeDrawer(drawerView);
            }

            if (item.getItemId() == R.id.menu_profile) {
                if (AppConfig.getNavigationMenu() == null) {
                    new NavMenuFetchTask().execute();
                    return false;
                } else if (AppConfig.getUserMenu() == null) {
                    new UserMenuFetchTask().execute();
                }
            }
        } else {
            // let the drawer toggle handle the home button
            if (drawerHelper.onOptionsItemSelected(item)) {
                return true;
            }
        }
        // Returning false lets the framework keep handling the item.
        return false;
    }

    @Override
    public void onSiteThemeUpdated() {
        AppLogger.log.debug("Theme changed, updating app");
        ThemeRegistry siteTheme = AppConfig.getSiteTheme();

        // The navigation icon and UiStateHolder are updated even when the theme is null; the
        // remaining work needs both a toolbar and a theme.
        applyTheme(siteTheme);

        if (toolbar != null && siteTheme != null) {
            UiStateHolder.INSTANCE.updateTheme(siteTheme);
            toolbar.setTitleTextColor(siteTheme.titleColor);

            // Build the updated TaskDescription
            String label = (getTitle() == null) ? "" : getTitle().toString();
            ActivityManager.TaskDescription desc = new ActivityManager.TaskDescription(label, null, siteTheme.primaryColor);
            setTaskDescription(desc);

            drawerLayout.setBackgroundColor(siteTheme.backgroundColor);
            drawerView.setBackgroundColor(siteTheme.backgroundColor);
            drawerList.setBackgroundColor(siteTheme.backgroundColor);

            // Menu data already loaded is pushed through the update hooks again so the menus are
            // rebuilt with the new colors.
            if (AppConfig.getNavigationMenu() != null) {
                this.navigationMenuUpdate(AppConfig.getNavigationMenu());
            }
            if (AppConfig.getUserMenu() != null) {
                this.userMenuUpdate(AppConfig.getUserMenu());
            }
            // runOnUiThread runs the block at once when called on the UI thread and posts it
            // otherwise.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppLogger.log.debug("Invalidating menus");
                    toolbar.invalidate();
                    supportInvalidateOptionsMenu();
                }
            });
        } else {
            AppLogger.log.warn("No action bar, no change");
        }

    }


    /**
     * Picks the dark or default runnable for the toolbar navigation icon using the same
     * case-insensitive "dark" test as onPrepareOptionsMenu; a null theme gives the default one,
     * and a toolbar without a navigation icon skips that step. UiStateHolder receives the theme in
     * every case, null included.
     */
    public final void applyTheme(ThemeRegistry siteTheme) {
        Drawable navIcon = getToolbar().getNavigationIcon();
        if (navIcon != null) {
            final String themeName = siteTheme != null ? siteTheme.style : null;
            if (themeName != null && themeName.toLowerCase(Locale.ENGLISH).equals("dark")) {
                runOnUiThread(new DarkThemeRunnable(navIcon, 8));
            } else {
                runOnUiThread(new DefaultThemeRunnable(navIcon, 8));
            }
        }
        UiStateHolder.INSTANCE.updateTheme(siteTheme);
    }


    @Override
    public void userMenuUpdate(MenuData newData) {
        AppLogger.log.debug("Updating the user menu");
        if (newData != null) {
            setupUserMenu(newData);
            supportInvalidateOptionsMenu();
        } else {
            AppLogger.log.debug("userMenuUpdate received null data");
        }
    }


    @Override
    public void navigationMenuUpdate(MenuData newData) {
        AppLogger.log.debug("Updating the navigation menu");
        if (newData != null) {
            setupNavigationMenu(newData);
            supportInvalidateOptionsMenu();
        } else {
            AppLogger.log.debug("navigationMenuUpdate received null data");
        }
    }


    public void setupUserMenu(MenuData newData) {
        AppLogger.log.info("setupUserMenu(), returning because Hello is not complete");
    }


    public void setupNavigationMenu(MenuData newData) {
        AppLogger.log.debug("Setting up navigation menu");
        AppLogger.log.info("setupNavigationMenu(), returning because Hello is not complete");
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * A view with a plain tag throws before anything else happens; otherwise the drawer is closed
     * and the KgoUrl stored under the left_drawer_list key is returned, which is null when no such
     * keyed tag was set.
     */
    public KgoUrl getMenuTagKgoUrl(View v) {
        if (v.getTag() != null) {
            // views carrying an untyped tag are not handled
            throw new NullPointerException();
        }

        // hide the drawer
        drawerLayout.closeDrawer(drawerView);

        return (KgoUrl) v.getTag(R.id.left_drawer_list);
    }

    /**
     * Static, so the task holds no reference to the activity; the request is sent only when
     * AuthState reports ready, and otherwise the task ends without fetching or retrying.
     */
    public static final class NavMenuFetchTask extends AsyncTask<Void, Void, Void> {

        @Override
        public final Void doInBackground(Void... params) {
            if (AuthState.isReady()) {
                new MenuRequest("navigation").send();
                AppLogger.log.debug("Fetch navigation menu");
            }
            return null;
        }
    }

    /**
     * Same as NavMenuFetchTask, but requests the "user" menu.
     */
    public static final class UserMenuFetchTask extends AsyncTask<Void, Void, Void> {

        @Override
        public final Void doInBackground(Void... params) {
            if (AuthState.isReady()) {
                new MenuRequest("user").send();
                AppLogger.log.debug("Fetch user menu");
            }
            return null;
        }
    }

    public LoaderSnackbar getSnackbar() {
        return snackbar;
    }

    public void showBottomLoader() {
        // An indefinite loader stays until it is dismissed.
        showBottomLoader(LoaderSnackbar.LENGTH_INDEFINITE);
    }

    public void showBottomLoader(int duration) {
        // Nothing is shown while the activity is finishing.
        if (!isFinishing()) {
            if (snackbar != null) {
                // skip when this loader is already the current snackbar
                boolean isCurrent;
                // A loader that is still visible is kept, while one that was dismissed is replaced
                // by a new one.
                isCurrent = snackbar.isShown();
                if (isCurrent) {
                    AppLogger.log.debug("skip show loader");
                    return;
                }
            }

            FrameLayout contentView = findViewById(R.id.content_frame);

            // The content frame supplies layout parameters, and attachToRoot is false because the
            // snackbar adds the view itself.
            View layout = LayoutInflater.from(contentView.getContext()).inflate(R.layout.snackbar_loader, contentView, false);
            LoaderSnackbar snackbar = new LoaderSnackbar(contentView.getContext(), contentView, layout, new LoaderSnackbar.Callback(layout));
            snackbar.setDuration(duration);
            this.snackbar = snackbar;
            // Padding is cleared so the custom loader layout fills the snackbar.
            snackbar.getView().setPadding(0, 0, 0, 0);
            this.snackbar.show();
        } else {
            AppLogger.log.debug("skip show loader");
        }
    }


    /**
     * Caches the downloaded avatar as a keyed tag on drawerLayout and invalidates the options
     * menu, so onPrepareOptionsMenu swaps it in; on failure it only logs, and the bundled icon
     * stays.
     */
    private final class UserIconTarget implements Target {
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
            drawerLayout.setTag(R.id.drawer_layout, bd);
            supportInvalidateOptionsMenu();
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            AppLogger.log.error("picasso profile usermenu callback fail");
        }
    }

    /**
     * Puts the downloaded bitmap straight onto the toolbar as its navigation icon; failures only
     * log.
     */
    private final class NavIconTarget implements Target {
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
            toolbar.setNavigationIcon(bd);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            AppLogger.log.error("picasso profile navtarget callback fail");
        }
    }
}
