/*
 * Builds a yes/no prompt that offers biometric sign-in and, on yes, hands the values in its
 * arguments to EncryptServiceV23. onCreateDialog picks one of two title and message pairs from
 * what BiometricChecker and the user settings report, and routes both buttons to onClick. Pressing
 * no or yes posts a Closed dialog event. Yes first starts the service with the arguments stored
 * under keys "c" and "loginTokenAPI". onCreate applies the dialog style and theme before the
 * dialog is created.
 */
package dialogs;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import base.BaseDialogFragment;

import com.pyxismobile.iUSF2.ui.activity.R;

import config.AppConfig;

import core.SettingsProvider;

import events.DialogEvent;
import events.DialogEvents;

import logging.AppLogger;

import welbemex.tordelor.application.TordelorApplication;
import welbemex.tordelor.login.EncryptServiceV23;

import app.biometric.BiometricChecker;
import security.UserSettings;

/**
 * Asks the user whether to opt in to biometric authentication.
 */
public class BiometricOptInDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

    public static final int NO_OP = 0;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AppLogger.instance.debug("create dialog", new Object[0]);

        int message;
        String title;

        Context ctx = getContext();

        // Without a context none of the checks can run, so the generic opt_title and opt_body pair
        // is used.
        if (ctx != null) {

            BiometricChecker biometricChecker = new BiometricChecker(ctx);
            UserSettings userSettings = SettingsProvider.getSettings(ctx);
            boolean canDoBiometricAuth = biometricChecker.canAuthenticate();

            if (canDoBiometricAuth) {
                // The app name is read from the application's resources and formatted into the
                // title.
                String appName = TordelorApplication.instance.getResources().getString(R.string.app_name);
                title = getResources().getString(R.string.biometric_challenge_authentication_title_format, appName);
                message = R.string.biometric_challenge_optin_prompt;
            } else if (!userSettings.deviceCredentialAllowed) {
                title = getString(R.string.opt_title);
                message = R.string.opt_body;
            } else {
                // Without biometrics, the opt-in prompt is only shown when the device has a secure lock screen.
                KeyguardManager keyguardManager = biometricChecker.context.getSystemService(KeyguardManager.class);
                if (keyguardManager == null || !keyguardManager.isDeviceSecure()) {
                    title = getString(R.string.opt_title);
                    message = R.string.opt_body;
                } else {
                    String fAppName = TordelorApplication.instance.getResources().getString(R.string.app_name);
                    title = getResources().getString(R.string.biometric_challenge_authentication_title_format, fAppName);
                    message = R.string.biometric_challenge_optin_prompt;
                }
            }
        } else {
            title = getString(R.string.opt_title);
            message = R.string.opt_body;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        // Both buttons go to onClick, which tells them apart by the which value.
        builder.setNegativeButton(R.string.no, this);

        builder.setPositiveButton(R.string.yes, this);
        // Cancelling by back or a touch outside calls this fragment as the cancel listener rather
        // than onClick, so no button case runs.
        builder.setOnCancelListener(this);

        return builder.create();
    }

    /**
     * Joins the plugin name with the host of the configured server URL: plugin "auth" with host
     * "h1" gives "authh1". When the URL has no host, getHost returns null and StringBuilder
     * appends the text "null".
     */
    public static String buildHostKey(String pluginName) {
        StringBuilder keyBuilder = new StringBuilder(pluginName);
        Uri uri = Uri.parse(AppConfig.serverUrl);
        String host = uri.getHost();
        keyBuilder.append(host);
        return keyBuilder.toString();
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The values are DialogInterface.BUTTON_NEGATIVE (-2) and BUTTON_POSITIVE (-1). Any other
        // value, such as a neutral button, does nothing.
        switch (i) {
            case -2:
                // NO
                DialogEvents.post(this, DialogEvent.Closed.INSTANCE);
                break;
            case -1:
                // YES button
                BaseBundle args = this.getArguments();
                Context ctx = getContext();
                Context appContext = getContext();
                String c = args.getString("c");
                String tokenAPI = args.getString("loginTokenAPI");

                int serviceState = EncryptServiceV23.serviceState;
                Intent biometricServiceIntent = new Intent(appContext, EncryptServiceV23.class);
                biometricServiceIntent.putExtra("EncryptServiceV23", c);
                biometricServiceIntent.putExtra("loginTokenAPI", tokenAPI);

                AppLogger.instance.debug("starting service EncryptServiceV23", new Object[0]);

                // The service is started before the Closed event is posted, so it already has both
                // extras when the dialog goes away.
                ctx.startService(biometricServiceIntent);
                DialogEvents.post(this, DialogEvent.Closed.INSTANCE);
                break;
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        AppLogger.instance.debug("dismiss listener", new Object[0]);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initDialogStyle();
        applyTheme(this.currentTheme);
    }
}
