package welbemex.tordelor.activity

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.TextView
import com.pyxismobile.iUSF2.ui.activity.R
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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
        // As StandInApp.start, but the device's network has no internet.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE).edit()
            .putString(TordelorApplication.SERVER_URL_KEY, standIn.server.baseUrl() + "/north").commit()
        Robolectric.setupContentProvider(PicassoProvider::class.java, app.packageName + ".com.squareup.picasso")
        Robolectric.buildActivity(ModuleActivity::class.java).setup().get()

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
