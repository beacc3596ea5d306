package utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import timber.log.Timber;

/**
 * Opens a URL in the device's browser from an activity.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /** Returns whether a browser took the URL; with none, the link is only logged. */
    public static boolean openInBrowser(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Timber.w(e, "No browser for %s", url);
            return false;
        }
    }
}
