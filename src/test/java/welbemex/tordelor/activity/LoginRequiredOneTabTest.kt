package welbemex.tordelor.activity

import android.content.Intent
import android.view.ViewGroup
import com.fasterxml.jackson.databind.node.ObjectNode
import app.components.MainServiceFactory
import com.pyxismobile.iUSF2.ui.activity.R
import di.EntryPoints
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * As LoginRequiredTest, on a site of one tab: the failed log-in's page is not offered as the site's tab, and the full
 * reset brings the site's tab back; a failed log-in after a change to a server whose hello failed opens nothing outside.
 */
@RunWith(RobolectricTestRunner::class)
class LoginRequiredOneTabTest {
    @get:Rule
    val standIn = EditedSiteServer {
        (it.get("authentication") as ObjectNode).put("required", true)
        it.putArray("tabs").addObject().put("module", "home").put("iconType", "home")
    }

    @Test
    fun aFailedLogInLeavesNoBar() {
        val screen = StandInApp.launch(standIn.server)
        val activity = screen.get()
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val bar = activity.findViewById<ViewGroup>(R.id.bottomNavigation)!!
        assertEquals(1, bar.childCount)
        val intent = Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)
            .putExtra("_kgologin_referrer", standIn.server.baseUrl() + "/north/home/")
        Robolectric.buildActivity(LoginActivity::class.java, intent).setup()

        StandInApp.waitFor(20) { StandInApp.shownPage(activity)?.contains("<h1>Sign-in failed</h1>") == true }
        StandInApp.waitFor(5) { bar.childCount == 0 }
        assertEquals(0, bar.childCount)

        // The full reset on the same site (as FullResetTest, the app's own server) ends the session the failed
        // log-in answered: the app starts afresh, on the site's tab and its bar, as at a start.
        MainServiceFactory(EntryPoints.instance.dependencies, 15).invoke()
        StandInApp.waitFor(25) { StandInApp.shownPage(activity)?.contains("Welcome, guest.") == true && bar.childCount == 1 }
        assertTrue(StandInApp.shownPage(activity).orEmpty(), StandInApp.shownPage(activity).orEmpty().contains("Welcome, guest."))
        assertEquals(1, bar.childCount)

        // Another server saved in Settings, whose hello fails: the tab behind its error screen is the old site's, whose
        // links are outside now. A log-in that comes back there without a session leaves it waiting for the new
        // server's tabs; the old site's failed page does not go to the browser.
        val opened = StandInApp.viewsAfterAFailedChange(screen) { Robolectric.buildActivity(LoginActivity::class.java, intent).setup() }
        assertEquals(emptyList<String>(), opened)
    }
}
