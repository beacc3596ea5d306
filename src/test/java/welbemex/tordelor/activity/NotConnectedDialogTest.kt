package welbemex.tordelor.activity

import android.app.AlertDialog
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import com.pyxismobile.iUSF2.ui.activity.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import welbemex.tordelor.application.TordelorApplication

/**
 * Issue 14 job 8: started without a network, the app says it is not connected until it is, on a
 * recreated screen too.
 */
@RunWith(RobolectricTestRunner::class)
class NotConnectedDialogTest {

    @get:Rule
    val standIn = StandInServer()

    @Test
    fun theNotConnectedDialogStaysUntilTheNetworkIsBack() {
        val app = RuntimeEnvironment.getApplication() as TordelorApplication
        // The device's network has no internet, so the server is out of reach too.
        val port = java.net.URI(standIn.server.baseUrl()).port
        standIn.server.stop()
        val controller = StandInApp.launch(standIn.server, online = false)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        // Nothing is asked of the server before the connection: no other dialog says so, to stay after it.
        StandInApp.waitFor(5) { ShadowDialog.getShownDialogs().count { it.isShowing } > 1 }
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing })

        fun notConnected() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf {
            it.findViewById<TextView>(android.R.id.message)?.text?.toString() == app.getString(R.string.error_not_connected_detail)
        }
        StandInApp.waitFor(15) { notConnected()?.isShowing == true }
        val first = notConnected()!!
        assertEquals(app.getString(R.string.common_settings), first.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        // Its Settings opens the device's network settings (after the notification permission the screen asked for).
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(generateSequence { shadowOf(controller.get()).nextStartedActivity }.any { it.action == Settings.ACTION_WIRELESS_SETTINGS })
        // Back from the settings without a connection (the click closed the dialog): the app says so again.
        controller.pause().stop()
        controller.restart().start().resume()
        StandInApp.waitFor(5) { first.isShowing }
        assertTrue(first.isShowing)

        // A configuration change: the new screen shows the dialog again; at the next one, the screen that held it
        // takes it along when it goes.
        controller.recreate()
        StandInApp.waitFor(5) { notConnected()?.let { it !== first && it.isShowing } == true }
        val second = notConnected()!!
        controller.recreate()
        StandInApp.waitFor(5) { notConnected()?.let { it !== second && it.isShowing } == true }
        assertFalse(second.isShowing)
        val dialog = notConnected()!!
        assertTrue(dialog !== second && dialog.isShowing)

        // The network comes back.
        standIn.server = stubs.SiteServer.start(port)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        StandInApp.waitFor(5) { !dialog.isShowing }
        assertFalse(dialog.isShowing)
        // The site's sites list is asked then.
        StandInApp.waitFor(10) { controller.get().component.dependencies.getSiteState().sites.value != null }
        assertTrue(controller.get().component.dependencies.getSiteState().sites.value != null)
        // Left and back now connected: the wait has ended, and the dialog stays closed.
        controller.pause().stop()
        controller.restart().start().resume()
        assertFalse(dialog.isShowing)
    }
}
