package welbemex.tordelor.activity

import android.Manifest
import android.content.pm.ActivityInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Issue 14 job 9: on a phone the app's screen is locked to portrait from the start, and the app
 * asks for the permission to show notifications.
 */
@RunWith(RobolectricTestRunner::class)
class PortraitAndPermissionsTest {

    @get:Rule
    val standIn = StandInServer()

    @Test
    fun theLauncherScreenIsLockedToPortraitAndAsksForNotifications() {
        val activity = StandInApp.start(standIn.server)
        StandInApp.waitFor(5) { activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT }

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        val asked = shadowOf(activity).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.POST_NOTIFICATIONS))
    }
}
