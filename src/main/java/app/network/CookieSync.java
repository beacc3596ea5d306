package app.network;

import android.content.Context;
import android.os.Handler;
import android.webkit.CookieManager;

import app.ixnerix.WebViewCookieJar;

import kotlin.jvm.functions.Function0;

import okhttp3.OkHttpClient;

/**
 * Keeps the app's HTTP client and the WebView on one cookie store.
 */
public final class CookieSync {
    /**
     * The cookie jar of the app's HTTP client, or null before the client is built. Cookie clears
     * that must not interleave with the jar's saves hold its monitor, as the jar's own methods do.
     */
    public static volatile WebViewCookieJar lock;

    private CookieSync() {
    }

    /** Gives the client the WebView-backed jar, so cookies set on app requests reach the pages. */
    public static OkHttpClient.Builder install(OkHttpClient.Builder builder) {
        WebViewCookieJar jar = WebViewCookieJar.INSTANCE;
        builder.cookieJar(jar);
        lock = jar;
        return builder;
    }

    /**
     * Removes every WebView cookie and writes the empty store to disk, then runs the callback.
     * CookieManager calls back on the thread that asked, which must have a Looper, hence the
     * main-thread handler.
     */
    public static void clearCookies(Context context, final Function0 callback) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookies(value -> {
                    cookieManager.flush();
                    callback.invoke();
                });
            }
        });
    }
}
