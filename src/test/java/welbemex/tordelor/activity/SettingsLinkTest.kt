package welbemex.tordelor.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.pyxismobile.iUSF2.ui.activity.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.activity.StandInApp.click

/**
 * Issue 14 job 3: a page's kgonative://viewinsettings link opens the settings screen; a server saved
 * there is the one the app talks to on return to the tabs.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsLinkTest {

    @get:Rule
    val standIn = StandInServer()

    @Test
    fun theViewInSettingsLinkOpensTheSettings() {
        val activity = StandInApp.start(standIn.server)
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val webView = StandInApp.webView(activity)!!

        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, click("kgonative://viewinsettings"))

        var opened: Intent? = null
        StandInApp.waitFor(10) {
            opened = generateSequence { shadowOf(activity).nextStartedActivity }
                .firstOrNull { it.component?.className == SettingsActivity::class.java.name }
            opened != null
        }
        assertEquals(SettingsActivity::class.java.name, opened?.component?.className)

        // Another site of the server saved: back on the tabs, the app shows that site.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, opened).setup().get()
        settings.findViewById<EditText>(R.id.settings_server_url)!!.setText(standIn.server.baseUrl() + "/south")
        settings.findViewById<View>(R.id.settings_save)!!.performClick()
        assertTrue(settings.isFinishing)
        StandInApp.waitFor(20) { StandInApp.shownPage(activity)?.contains("South Campus") == true }
        assertTrue(StandInApp.shownPage(activity).orEmpty(), StandInApp.shownPage(activity).orEmpty().contains("<h1>South Campus</h1>"))
    }
}
