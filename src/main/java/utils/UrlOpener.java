package utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import timber.log.Timber;

/**
 * Opens a URL outside the app, in whatever app the device has for it.
 */
public final class UrlOpener {

    private UrlOpener() {
    }

    /** Returns whether some app took the URL; with none, the link is only logged. */
    public static boolean open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The caller may hold only the application context, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Timber.w(e, "No app to open %s", url);
            return false;
        }
    }
}
