package launcher;

import android.app.Activity;
import android.content.Intent;

/** Starts activities whose result comes back to the app's activity result flow. */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void start(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
