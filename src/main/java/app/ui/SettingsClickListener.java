package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * The Settings button of the not-connected dialog (kind 1): opens the device's network settings so
 * that the user can connect. The click closes the dialog; the app goes on waiting for a connection.
 */
public final class SettingsClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int kind;

    public SettingsClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
