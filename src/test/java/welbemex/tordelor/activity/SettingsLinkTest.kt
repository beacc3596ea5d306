package welbemex.tordelor.activity

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.activity.StandInApp.click

/** Issue 14 job 3: a page's kgonative://viewinsettings link opens the settings screen. */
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
    }
}
