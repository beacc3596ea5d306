package activity;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashSet;

import tordelor.auth.PluginRegistry;
import welbemex.tordelor.application.TordelorApplication;
import navigation.ServiceHandle;
import navigation.ServiceStarter;
import utils.PermissionRequester;
import timber.log.Timber;

/**
 * Base for the app's activities. It forwards activity and permission results and restarts plugin
 * services on every start.
 */
public class BaseActivity extends AppCompatActivity {

    public static final String TAG = "q";

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        getWindow().setStatusBarColor(Color.BLACK);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results go out on the application event bus so code outside this activity can
        // react.
        TordelorApplication.instance.eventBus.dispatch(
                new ActivityResultEventPayload(requestCode, resultCode, data));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Timber.d("permission result in SUPER!!!", new Object[0]);
        // Only the request code and grant results are passed on. The permission names are dropped.
        PermissionRequester.handleResult(requestCode, grantResults);

    }

    @Override
    public final void onStart() {
        super.onStart();

        HashSet<ServiceHandle> activePlugins;
        activePlugins = PluginRegistry.activePlugins;

        if (activePlugins.size() > 0) {


            // Runs on every onStart. Handles with no service are skipped, and each service present
            // is cast to ServiceStarter.
            for (ServiceHandle plugin: activePlugins
            ) {
                Service service = plugin.service;

                if (service != null) {

                    ((ServiceStarter) service).start();

                }

            }

        }

    }

    public static void showToastErrorFromCallback(int screenNameStringToken) {

        // Without a current activity the toast is dropped. runOnUiThread lets this be called from
        // any thread.
        Activity activity = TordelorApplication.instance.currentActivity;

        if (activity != null) {

            activity.runOnUiThread(new ToastErrorRunnable(screenNameStringToken));

        }

    }


}
