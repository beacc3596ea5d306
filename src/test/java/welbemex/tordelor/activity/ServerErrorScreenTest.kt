package welbemex.tordelor.activity

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.pyxismobile.iUSF2.ui.activity.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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
        // The chosen server names a site the stand-in does not have.
        val activity = StandInApp.start(standIn.server, site = "nosuch")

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
        assertEquals("No site with id nosuch", errorScreen.findViewById<TextView>(R.id.errorActivityDescriptionText)!!.text.toString())
        val page = errorScreen.findViewById<WebView>(R.id.errorActivityDescriptionWebView)!!
        assertEquals(View.VISIBLE, page.visibility)
        assertEquals(intent.getStringExtra("error_html"), shadowOf(page).lastLoadDataWithBaseURL.data)
    }
}
