package activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import java.lang.ref.WeakReference;

import timber.log.Timber;

import navigation.ActivityNavigator;
import utils.UiStateHolder;
import config.AppConfig;
import theme.ThemeRegistry;
import kgourl.KgoUrl;

/**
 * Instead of navigating itself, this activity returns the chosen search URL to whoever started it,
 * with result code 111.
 */
public class PluginActivity extends BaseDrawerActivity {

    public static final String TAG = "la.h0";

    public static final String ORIGINAL_KGOURL_INTENT_KEY = "originalKgoUrl";

    /** The view the site theme's background colour paints (BackgroundColorObserver). */
    public View backgroundView;

    @Override
    public void menuClick(View v) {
        ActivityNavigator.navigate(this, super.getMenuTagKgoUrl(v));
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_CANCELED so the caller gets no URL.
        setResult(RESULT_CANCELED);
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        UiStateHolder.itemsLiveData.observe(this, new BackgroundColorObserver(this));

        super.onCreate(savedInstanceState);
        backgroundView = findViewById(com.pyxismobile.iUSF2.ui.activity.R.id.content_frame);

        // Adds this activity to the shared menu list only once. A repeat onCreate on the same
        // instance does not add it again or refresh the menus.
        if (!AppConfig.menuItems.contains(this)) {
            AppConfig.menuItems.add(this);
            navigationMenuUpdate(AppConfig.navigationMenu());
            userMenuUpdate(AppConfig.userMenu());
        }

        if (!ThemeRegistry.themeListeners.contains(new WeakReference<>(this))) {
            // A weak reference keeps the registry from holding the activity alive. The current
            // theme is applied right after registering.
            ThemeRegistry.themeListeners.add(new WeakReference<>(this));
            onSiteThemeUpdated();
        }
    }

    @Override
    public void runSearch(final KgoUrl kgoUrl) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("url", kgoUrl.getUrl());
        // The caller reads the URL from the "url" extra with result code 111.
        setResult(111, resultIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        Timber.d("plugin returnToApp", new Object[0]);
        finish();
    }

    public void showMenu(boolean visible) {
        // Missing menu data is only logged. The visibility change below still runs.
        if (AppConfig.navigationMenu() == null || AppConfig.userMenu() == null) {

            Timber.e("menu data is not ready", new Object[0]);

        }

        if (visible) {

            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }

            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);

        } else {

            supportInvalidateOptionsMenu();
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();

            }
        }
    }

}
