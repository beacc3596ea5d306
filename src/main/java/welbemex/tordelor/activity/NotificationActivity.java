/*
 * Forwards a notification tap to ModuleActivity. A non-empty "url" extra is passed on, together
 * with a NotificationActivity marker and the notification-received state. When the extra is
 * missing or empty, a warning is logged and ModuleActivity opens without extras.
 */
package welbemex.tordelor.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import timber.log.Timber;

public class NotificationActivity extends AppCompatActivity {
    @Override
    public final void onResume() {
        super.onResume();
        String moduleUrl = null;
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // The empty-string default sends a missing key down the same path as an empty URL.
            moduleUrl = extras.getString("url", "");
        }
        if ((extras == null) ||
                (moduleUrl == null) || moduleUrl.isEmpty())
        {
            Intent intent = new Intent(this, ModuleActivity.class);
            Timber.w("notification activity did not send url to open");
            this.startActivity(intent);
            this.finish();
            return;
        }
        Timber.d("Opening URL for active app: " + moduleUrl);
        Intent newIntent = new Intent(this, ModuleActivity.class);
        newIntent.putExtra("url", moduleUrl);
        // The same URL is repeated under the NotificationActivity key, next to a STATE value
        // naming the notification launch.
        newIntent.putExtra("NotificationActivity", moduleUrl);
        newIntent.putExtra("STATE", "STATE_NOTIFICATION_RECEIVED");
        this.startActivity(newIntent);
        //close this activity
        this.finish();
    }
}
