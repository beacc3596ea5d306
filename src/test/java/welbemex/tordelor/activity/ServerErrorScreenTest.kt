package welbemex.tordelor.activity

import android.app.Activity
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
import org.robolectric.android.controller.ActivityController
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
        val screen = StandInApp.launch(standIn.server, site = "nosuch")
        val activity = screen.get()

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

        screen.pause()
        val errorController = Robolectric.buildActivity(ErrorActivity::class.java, intent).setup()
        screen.stop()
        val errorScreen = errorController.get()
        assertEquals("Unknown site", errorScreen.findViewById<TextView>(R.id.errorActivityTitleText)!!.text.toString())
        assertEquals("No site with id nosuch", errorScreen.findViewById<TextView>(R.id.errorActivityDescriptionText)!!.text.toString())
        val page = errorScreen.findViewById<WebView>(R.id.errorActivityDescriptionWebView)!!
        assertEquals(View.VISIBLE, page.visibility)
        assertEquals(intent.getStringExtra("error_html"), shadowOf(page).lastLoadDataWithBaseURL.data)

        // Back from the error screen, the stand-in's north site saved in Settings shows; the unknown site saved
        // again is refused again, and its error screen opens again, once.
        fun <T : Activity> overTheTabs(top: ActivityController<T>, leave: (T) -> Unit) {
            leave(top.get())
            top.pause()
            screen.restart().resume()
            top.stop().destroy()
        }
        fun save(site: String) = StandInApp.saveServer(screen, standIn.server.baseUrl() + "/" + site)
        overTheTabs(errorController) { it.onBackPressed() }
        save("north")
        StandInApp.waitFor(20) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        assertTrue(StandInApp.shownPage(activity).orEmpty().contains("Welcome"))
        assertEquals(emptyList<Intent>(), generateSequence { shadowOf(activity).nextStartedActivity }
            .filter { it.component?.className == ErrorActivity::class.java.name }.toList())
        save("nosuch")
        var again: Intent? = null
        StandInApp.waitFor(15) {
            again = generateSequence { shadowOf(activity).nextStartedActivity }
                .firstOrNull { it.component?.className == ErrorActivity::class.java.name }
            again != null
        }
        assertEquals("No site with id nosuch", again?.getStringExtra("error_message"))
        // Once: the hellos asked again for the same site do not open it again.
        StandInApp.waitFor(5) { false }
        assertEquals(emptyList<Intent>(), generateSequence { shadowOf(activity).nextStartedActivity }
            .filter { it.component?.className == ErrorActivity::class.java.name }.toList())
    }
}
