/*
 * Opens the sign-in URL from the LoginActivity extra in a Custom Tab, or in the system browser if
 * no Custom Tabs provider is found. The launched flag makes this happen once: the next resume,
 * such as returning from the tab, finishes the screen with RESULT_CANCELED. The flag is saved with
 * the instance state, so a recreated screen does not reopen the page. The Custom Tabs service is
 * bound in onStart and unbound in onStop.
 */
package welbemex.tordelor.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.browser.customtabs.CustomTabsIntent;

import com.pyxismobile.iUSF2.ui.activity.R;

import activity.LoginCapable;

import kgourl.ApiConfig;
import api.ApiSettings;

import androidx.appcompat.app.AppCompatActivity;

import timber.log.Timber;

import helper.PackageUtils;

import app.login.CustomTabsConnector;

import utils.IntentUtils;

public class TabLoginActivity extends AppCompatActivity implements LoginCapable {

    public static final int defaultCode = Activity.RESULT_CANCELED;
    public CustomTabsConnector customTabsConnection;

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // A screen recreated while the sign-in page is open (configuration change, new process).
        if (bundle != null) {
            // Restoring the flag stops a recreated screen from launching the sign-in page a second
            // time.
            launched = bundle.getBoolean("launched");
        }
        super.setContentView(R.layout.activity_login);
        customTabsConnection = new CustomTabsConnector();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle intentExtras = intent.getExtras();
        if (intentExtras != null) {
            getIntent().putExtras(intentExtras);
        }
        Timber.d("new tab activity intent");
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (findViewById(R.id.loginLoader) != null) {
            findViewById((R.id.loginLoader)).setVisibility(View.VISIBLE);
        }
        final Bundle extras = this.getIntent().getExtras();
        if (extras == null
                || !extras.containsKey("LoginActivity")
                || launched) {
            this.setResult(defaultCode, this.getIntent());
            finish();
        } else {
            Integer color = null;
            // The toolbar color extra is looked up under a key taken from a string resource;
            // without it, the default navbar color resource is used.
            if (extras.containsKey(getString(R.string.top_navigation_bar_theme_background_color))) {
                color = extras.getInt(getString(R.string.top_navigation_bar_theme_background_color));
            }
            String loginUrl = extras.getString("LoginActivity");
            ApiSettings res = ApiConfig.findSettings(loginUrl);
            // Settings found for the given URL supply their own login URL; otherwise the URL from
            // the extra is opened as-is.
            loginUrl = (res != null ? res.getLoginUrl() : loginUrl);
            final Intent intent = new Intent("android.intent.action.VIEW");
            Bundle session = new Bundle();
            // The Custom Tabs protocol recognises a VIEW intent as a custom tab when the session
            // extra is present, even with a null binder.
            session.putBinder(CustomTabsIntent.EXTRA_SESSION, null);
            intent.putExtras(session);
            intent.putExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR,
                    (color != null ? color : getResources().getColor(R.color.defaultNavbarBackgroundColor))
            );
            // A value of 1 is CustomTabsIntent.SHOW_PAGE_TITLE, which shows the page title in the
            // tab's toolbar.
            intent.putExtra(CustomTabsIntent.EXTRA_TITLE_VISIBILITY_STATE, 1);
            intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);

            Timber.d("open tab");
            final Uri url = Uri.parse(loginUrl);
            final String packageName = PackageUtils.getCustomTabsPackage(this);
            if (packageName == null) {
                IntentUtils.openInBrowser(this, loginUrl);
                Timber.d("fallback to system browser for login!");
            } else {
                intent.setPackage(packageName);
                intent.setData(url);
                startActivity(intent, null);
            }
            // Set after either branch, so the browser fallback also counts as launched.
            launched = true;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("launched", launched);
    }

    @Override
    public final void onStart() {
        super.onStart();
        customTabsConnection.bindService(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The service is unbound only if binding produced a connection. Clearing both fields lets
        // the next onStart bind again from scratch.
        if (customTabsConnection.connection != null) {
            this.unbindService(customTabsConnection.connection);
            customTabsConnection.session = null;
            customTabsConnection.connection = null;
        }
    }

    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Set to true after the sign-in page opens, and kept across recreation through
     * onSaveInstanceState.
     */
    public boolean launched = false;
}
