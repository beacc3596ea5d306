package welbemex.tordelor.activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.TextView
import com.pyxismobile.iUSF2.ui.activity.R
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import welbemex.tordelor.application.TordelorApplication

/**
 * Issue 14 job 1: the server the user chose has no such site, so the hello is answered with the
 * server's error and the app opens the error screen with it and the link back to its own server.
 */
@RunWith(RobolectricTestRunner::class)
class ServerErrorScreenTest {

    @get:Rule
    val standIn = StandInServer()

    @Test
    fun aRefusedHelloOpensTheErrorScreen() {
        val app = RuntimeEnvironment.getApplication() as TordelorApplication
        // As StandInApp.start, but the chosen server names a site the stand-in does not have.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE).edit()
            .putString(TordelorApplication.SERVER_URL_KEY, standIn.server.baseUrl() + "/nosuch").commit()
        Robolectric.setupContentProvider(PicassoProvider::class.java, app.packageName + ".com.squareup.picasso")
        val activity = Robolectric.buildActivity(ModuleActivity::class.java).setup().get()

        var opened: Intent? = null
        StandInApp.waitFor(15) {
            opened = generateSequence { shadowOf(activity).nextStartedActivity }
                .firstOrNull { it.component?.className == ErrorActivity::class.java.name }
            opened != null
        }
        val intent = opened!!
        assertEquals("Unknown site", intent.getStringExtra("error_title"))
        assertEquals("No site with id nosuch", intent.getStringExtra("error_message"))
        assertTrue(intent.getStringExtra("error_html")!!.contains("kgonative://resetserver"))

        val errorScreen = Robolectric.buildActivity(ErrorActivity::class.java, intent).setup().get()
        assertEquals("Unknown site", errorScreen.findViewById<TextView>(R.id.errorActivityTitleText)!!.text.toString())
    }
}
