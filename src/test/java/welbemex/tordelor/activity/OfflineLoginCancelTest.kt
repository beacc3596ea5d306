package welbemex.tordelor.activity

import android.app.AlertDialog
import android.net.ConnectivityManager
import android.widget.TextView
import com.pyxismobile.iUSF2.ui.activity.R
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import welbemex.tordelor.activity.StandInApp.click

/**
 * Issue 11 job 1, error path: offline, an outside log-in link asks for a connection; Cancel closes
 * the screen (also one recreated meanwhile), and the log-in does not open by itself when the app is
 * started again online.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineLoginCancelTest {

    @get:Rule
    val standIn = StandInServer()
    private val server get() = standIn.server

    @Test
    fun aLogInCancelledOfflineDoesNotOpenOnTheNextStart() {
        val app = RuntimeEnvironment.getApplication()
        val controller = StandInApp.launch(server)
        val activity = controller.get()
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        val webView = StandInApp.webView(activity)!!
        val outside = server.baseUrl() + "/north/login/?_kgologin_action=login&_kgourl_type=external"
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, click(outside)))
        fun notConnected() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf {
            it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text?.toString() == app.getString(R.string.error_not_connected_detail)
        }
        StandInApp.waitFor(10) { notConnected() != null }
        // Rotated while the dialog shows: it comes again on the new screen, whose Cancel closes it.
        val rotated = controller.recreate().get()
        StandInApp.waitFor(10) { notConnected() != null }
        StandInApp.waitFor(2) { false }

        notConnected()!!.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        StandInApp.waitFor(2) { false }
        assertTrue(rotated.isFinishing)
        controller.pause().stop().destroy()

        val again = StandInApp.start(server)
        assertNull(StandInApp.startedTabLogin(again))
    }
}
