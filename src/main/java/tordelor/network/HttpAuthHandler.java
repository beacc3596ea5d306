package tordelor.network;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dialogs.HttpAuthDialog;

import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

/**
 * HTTP authentication asked for by a page: HttpAuthDialog asks the user, and the answer goes back
 * to the page's request through a Callback.
 */
public final class HttpAuthHandler {
    public static final String DIALOG_TAG = "http_auth_dialog";

    private HttpAuthHandler() {
    }

    /** Where the user's answer goes. */
    public interface Callback {
        void proceed(String username, String password);

        void cancel();
    }

    /** The WebView's own request for credentials. */
    public static final class WebViewCallback implements Callback {
        public final android.webkit.HttpAuthHandler handler;

        public WebViewCallback(android.webkit.HttpAuthHandler handler) {
            Intrinsics.checkNotNullParameter(handler, "handler");
            this.handler = handler;
        }

        @Override
        public void proceed(String username, String password) {
            handler.proceed(username, password);
        }

        @Override
        public void cancel() {
            handler.cancel();
        }
    }

    /** Shows the dialog that asks for the credentials of host (and realm, when the page names one). */
    public static HttpAuthDialog show(AppCompatActivity activity, String host, String realm, Callback callback) {
        HttpAuthDialog dialog = new HttpAuthDialog();
        Bundle args = new Bundle();
        args.putString("host", host);
        if (realm != null) {
            args.putString("realm", realm);
        }
        dialog.setArguments(args);
        dialog.httpAuthCallback = callback;
        dialog.show(activity.getSupportFragmentManager(), DIALOG_TAG);
        return dialog;
    }

    /**
     * Sends the credentials on; without a user name or password the request is cancelled, so the
     * page gets its 401.
     */
    public static void submitCredentials(AppCompatActivity activity, String username, String password, Callback callback) {
        if (callback == null) {
            // A dialog restored after a process restart has lost the request it answered.
            Timber.w("No pending HTTP authentication request");
            return;
        }
        if (username == null || password == null) {
            callback.cancel();
        } else {
            callback.proceed(username, password);
        }
    }
}
