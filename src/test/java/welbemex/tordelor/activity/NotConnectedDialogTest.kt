package welbemex.tordelor.activity

import android.app.AlertDialog
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.TextView
import com.pyxismobile.iUSF2.ui.activity.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import welbemex.tordelor.application.TordelorApplication

/** Issue 14 job 8: started without a network, the app says it is not connected until it is. */
@RunWith(RobolectricTestRunner::class)
class NotConnectedDialogTest {

    @get:Rule
    val standIn = StandInServer()

    @Test
    fun theNotConnectedDialogStaysUntilTheNetworkIsBack() {
        val app = RuntimeEnvironment.getApplication() as TordelorApplication
        // The device's network has no internet.
        StandInApp.start(standIn.server, online = false)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!

        fun notConnected() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf {
            it.findViewById<TextView>(android.R.id.message)?.text?.toString() == app.getString(R.string.error_not_connected_detail)
        }
        StandInApp.waitFor(15) { notConnected()?.isShowing == true }
        val dialog = notConnected()!!
        assertEquals(app.getString(R.string.common_settings), dialog.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())

        // The network comes back.
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        StandInApp.waitFor(5) { !dialog.isShowing }
        assertFalse(dialog.isShowing)
    }
}
