package utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import auth.AuthPreferences
import utils.PermissionDialogs.PermissionCallback

/**
 * Asks for runtime permissions and hands the answer to the caller's callback. The activities pass
 * their onRequestPermissionsResult on to [handleResult], which finds the waiting callback by its
 * request code.
 */
object PermissionRequester {

    // Request codes of FragmentActivity must fit in 16 bits.
    private const val FIRST_REQUEST_CODE = 0x4000
    private const val REQUEST_CODE_COUNT = 0x4000

    private val waiting = HashMap<Int, PermissionCallback>()
    private var nextRequest = 0

    /** A permission already held is answered at once, without asking. */
    @JvmStatic
    @Synchronized
    fun requestPermission(activity: Activity, permission: String, callback: PermissionCallback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted()
            return
        }
        val requestCode = FIRST_REQUEST_CODE + nextRequest
        nextRequest = (nextRequest + 1) % REQUEST_CODE_COUNT
        waiting[requestCode] = callback
        // Noted where the file chooser looks (SiteRequestInfo.preferences): once asked, a refusal for good is told apart from a first time.
        AuthPreferences.getAppPreferences().edit().putBoolean(permission, true).apply()
        // From API 31 the system ignores a request for fine location that does not ask for coarse too.
        val permissions = if (permission == Manifest.permission.ACCESS_FINE_LOCATION) {
            arrayOf(permission, Manifest.permission.ACCESS_COARSE_LOCATION)
        } else {
            arrayOf(permission)
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    /**
     * Granted only when every permission of the request was granted; a request the system
     * cancelled (no results) counts as denied. Codes this requester did not hand out are ignored.
     */
    @JvmStatic
    fun handleResult(requestCode: Int, grantResults: IntArray) {
        val callback = synchronized(this) { waiting.remove(requestCode) } ?: return
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            callback.onGranted()
        } else {
            callback.onDenied()
        }
    }
}
