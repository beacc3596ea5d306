package utils

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.pyxismobile.iUSF2.ui.activity.R
import dialogs.DialogHelper

/** The app's simple dialogs: permission prompts and where they lead. */
object MessageUtils {

    /**
     * A dialog with a title and a message; the caller adds its buttons and shows it. Only a button
     * closes it (not Back), since each button answers the page that asked.
     */
    @JvmStatic
    fun createDialog(activity: Activity, title: String, message: String): AlertDialog =
        AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false).create()

    /** Opens the app's page of the system settings, where its permissions are changed. */
    @JvmField
    val openSettingsListener = DialogInterface.OnClickListener { dialog, _ ->
        val context = (dialog as AlertDialog).context
        dialog.dismiss()
        context.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }

    /** Goes on without the permission. */
    @JvmField
    val continueListener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }

    /** Explains a permission before it is asked for; Continue asks. */
    @JvmStatic
    fun showPermissionDialog(activity: Activity, title: String, message: String, onContinue: DialogInterface.OnClickListener) {
        val dialog = createDialog(activity, title, message)
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.btn_continue), onContinue)
        DialogHelper.show(dialog)
    }

    /**
     * Location services are off: Settings opens them, Continue goes on without; either way the
     * listener is told which button was pressed.
     */
    @JvmStatic
    fun showLocationServicesDialog(activity: Activity, listener: DialogInterface.OnClickListener) {
        val dialog = createDialog(activity, activity.getString(R.string.location_title), activity.getString(R.string.location_services_off))
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.common_settings), listener)
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.btn_continue), listener)
        dialog.setCanceledOnTouchOutside(false)
        DialogHelper.show(dialog)
    }

    /** A short notice over whatever screen is in front (login: appended for HttpAuthDialog). */
    @JvmStatic
    fun show(message: String) {
        android.widget.Toast.makeText(auth.AuthPreferences.getContext(), message, android.widget.Toast.LENGTH_SHORT).show()
    }
}
