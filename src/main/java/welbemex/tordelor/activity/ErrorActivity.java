package welbemex.tordelor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pyxismobile.iUSF2.ui.activity.R;

import java.util.ArrayList;

import timber.log.Timber;

import activity.PluginActivity;

import kgourl.ApiConfig;
import api.ApiSettings;
import kgourl.KgoUrl;

import auth.AuthHelper;

import config.AppConfig;

import di.EntryPoints;

import tordelor.network.SiteRepository;

import welbemex.tordelor.application.TordelorApplication;

import utils.ApiCache;
import utils.UrlUtils;

public class ErrorActivity extends PluginActivity {

    @Override
    //** Called when menu item is clicked */
    public void menuClick(View view) {
        // The parent handles the menu action first; finishing afterwards removes the error screen
        // from the back stack.
        super.menuClick(view);
        this.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falling back to an empty bundle lets the containsKey checks below run when the intent
        // carries no extras.
        Bundle extras = this.getIntent().getExtras() != null ? this.getIntent().getExtras() : Bundle.EMPTY;
        TextView titleTextView = (TextView) findViewById(R.id.errorActivityTitleText);
        Intent intent=getIntent();

        if (extras.containsKey("error_title")) {
            titleTextView.setText(extras.getString("error_title"));
        }

        TextView msgTextView = (TextView) findViewById(R.id.errorActivityDescriptionText);
        if (extras.containsKey("error_message")) {
            msgTextView.setText(extras.getString("error_message"));
        } else {
            // Without a message the text view is collapsed, so it takes up no space above the
            // WebView.
            msgTextView.setVisibility(View.GONE);
        }

        String webViewContent = intent.getStringExtra("error_html");
        if (webViewContent != null) {
            WebView errorDescrptionWebView = (WebView) findViewById(R.id.errorActivityDescriptionWebView);
            errorDescrptionWebView.setWebViewClient(new ErrorWebViewClient());
            errorDescrptionWebView.setWebChromeClient(new ErrorWebChromeClient());
            errorDescrptionWebView.setVisibility(View.VISIBLE);
            // With a null base URL the page is loaded from the string alone, and relative links in
            // it have no site to resolve against.
            errorDescrptionWebView.loadDataWithBaseURL(null,webViewContent, "text/html", "utf-8", null);
        }
    }

    @Override
    public final void runSearch(KgoUrl searchUrl) {
        super.runSearch(searchUrl);
        this.finish();
    }

    public final class ErrorWebChromeClient extends WebChromeClient {
        @Override
        public final void onReceivedTitle(final WebView view, final String title) {
            // An empty or missing page title keeps whatever the action bar already shows.
            if (title != null && title.length() > 0) {

                ErrorActivity.this.getSupportActionBar().setTitle(title);
            }
        }
    }

    public final class ErrorWebViewClient extends WebViewClient {
        //** Handler for tordelor-specific links
        @Override
        public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            Uri uri = Uri.parse(url);

            final String scheme = uri.getScheme();
            // Returning true stops the WebView from loading any link itself, so only kgonative
            // links can have an effect.
            if (scheme == null || !scheme.equals("kgonative")) {
                return true;
            }

            final String host = uri.getHost();
            // Clearing LastRootServer first means the next start does not reuse the previously
            // saved root server.
            if("resetserver".equals(host)) {
                java.util.List<AppConfig.MenuItemHolder> menuItems = AppConfig.menuItems;
                SharedPreferences prefs = AuthHelper.getPreferences();
                if (prefs != null) {
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.remove("LastRootServer");
                    edit.apply();
                }

                ApiSettings res = ApiConfig.findSettings(TordelorApplication.getCurrentUrl());
                // When no settings match the current URL, the preference is already cleared but
                // the error screen stays open.
                if (res == null) {
                    return true;
                }

                String tmpStr;
                // With a server URL the cached value for it is loaded and normalized; otherwise
                // the current app URL is reused unchanged.
                if (res.getServerUrl() != null) {
                    tmpStr = UrlUtils.normalize(ApiCache.load(res.getServerUrl()));
                } else {
                    tmpStr = TordelorApplication.getCurrentUrl();
                }

                Timber.d("Switching app URL to: " + tmpStr);

                // A failure to build or reload the config is only logged, and the server query and
                // finish below still run.
                try {
                    new AppConfig(tmpStr);
                    AppConfig.reload();
                } catch (Exception tmpE) {
                    Timber.d("Exception switching apps: " + tmpE.toString());
                }
                // The reloaded config comes from the site's replies: its hello is asked again at the server now in use,
                // not at the site root that the chosen server's hello named.
                ((SiteRepository) EntryPoints.instance.get(getApplication()).siteRepositoryLazy.getValue()).askServerInUse();
                // The chosen server's error is over: the app shows the default server's site, or its own error.
                ErrorActivity.this.finish();
            }

            return true;
        }
    }
}
