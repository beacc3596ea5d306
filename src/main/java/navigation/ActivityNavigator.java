package navigation;

import android.app.Activity;
import android.content.Intent;

import android.os.Bundle;

import kgourl.KgoUrl;
import plugins.Plugin;

/**
 * A plugin that runs as its own activity. The registry fills data with the parameters of the URL
 * that asked for it; navigate takes a drawer link from such an activity back to the app's screen.
 */
public class ActivityNavigator extends Plugin {
    public Bundle data;

    public ActivityNavigator(String name, String version) {
        super(name, version);
    }

    /** The activity that runs the plugin (schemes: opened for a link naming the plugin). */
    public Class<? extends Activity> activityClass;

    public ActivityNavigator(String name, String version, Class<? extends Activity> activityClass) {
        super(name, version);
        this.activityClass = activityClass;
    }

    /**
     * Opens the link in the app's main screen, which reads it from the "url" extra; the screen is
     * named by class name so the plugin screens do not depend on it.
     */
    public static void navigate(Activity activity, KgoUrl kgoUrl) {
        if (kgoUrl == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, "welbemex.tordelor.activity.ModuleActivity");
        intent.putExtra("url", kgoUrl.getUrl());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
