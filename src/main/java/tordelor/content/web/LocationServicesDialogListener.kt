package tordelor.content.web

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.webkit.GeolocationPermissions

/**
 * The buttons of the "location services are off" dialog shown for a page's geolocation request:
 * Settings opens the location settings; either way the page is refused for now and may ask again.
 */
class LocationServicesDialogListener(
    private val activity: Activity,
    private val callback: GeolocationPermissions.Callback?,
    private val origin: String?,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
        if (!activity.isFinishing) {
            callback?.invoke(origin, false, false)
        }
    }
}
