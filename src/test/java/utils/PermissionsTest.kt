/*
 * Checks, under Robolectric, how PermissionRequester asks for the camera permission and reports
 * back through a PermissionCallback. Each test calls requestPermission on a real activity and
 * reads the request Robolectric records. It then passes results to handleResult with that
 * request's code. The callback logs every answer in order, so both the answer and how many times
 * it came can be checked.
 */
package utils

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import auth.AuthPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// The requester needs no app wiring, so a plain Application stands in.
@Config(application = Application::class)
class PermissionsTest {

    private val answers = mutableListOf<String>()
    private val callback = object : PermissionDialogs.PermissionCallback {
        override fun onGranted() { answers += "granted" }
        override fun onDenied() { answers += "denied" }
    }
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The app's preferences, where a permission asked for is noted, as the app's start opens them.
        .also { AuthPreferences.init(it) }

    private fun ask(): Int {
        PermissionRequester.requestPermission(activity, Manifest.permission.CAMERA, callback)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // handleResult matches a result to its request by this code.
        return request.requestCode
    }

    @Test
    fun aDeniedOrCancelledRequestIsDeniedAndAnsweredOnce() {
        PermissionRequester.handleResult(ask(), intArrayOf(PackageManager.PERMISSION_DENIED))
        val cancelled = ask()
        // An empty result array, as a cancelled dialog gives, counts as denied.
        PermissionRequester.handleResult(cancelled, intArrayOf())
        // A late result for a code already answered adds nothing, so the list holds two answers,
        // not three.
        PermissionRequester.handleResult(cancelled, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf("denied", "denied"), answers)
    }

    @Test
    fun aPermissionAlreadyHeldIsGrantedWithoutAsking() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        PermissionRequester.requestPermission(activity, Manifest.permission.CAMERA, callback)
        // Null here means no permission dialog was asked for.
        assertNull(shadowOf(activity).lastRequestedPermission)
        assertEquals(listOf("granted"), answers)
    }
}
