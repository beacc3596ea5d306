package welbemex.tordelor.activity

import auth.AuthPreferences
import com.fasterxml.jackson.databind.node.ObjectNode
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
 * Issue 11 job 1: on a site that signs in elsewhere (its hello names an authority and an
 * external-login token API), the session an outside sign-in returned goes, with the authority, to
 * the token API, whose login reply the app keeps. Its outside log-in link opens the log-in tab.
 */
@RunWith(RobolectricTestRunner::class)
class ExternalLoginTokenTest {

    @get:Rule
    val standIn = EditedSiteServer {
        (it.get("authentication") as ObjectNode).put("externalLoginToken", true)
    }
    private val server get() = standIn.server

    @Test
    fun theReturnedSessionIsExchangedAtTheTokenApi() {
        val activity = StandInApp.start(server)
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val webView = StandInApp.webView(activity)!!

        // The site's outside log-in link opens the log-in tab.
        val outside = server.baseUrl() + "/north/login/?_kgologin_action=login&_kgourl_type=external"
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, click(outside)))
        val tab = StandInApp.startedTabLogin(activity)
        assertTrue(tab!!.getStringExtra("LoginActivity")!!.startsWith(outside))
        // In the site's toolbar colour (north's navbar colour).
        assertEquals(0xFF1B4F72.toInt(), tab!!.getIntExtra(activity.getString(R.string.top_navigation_bar_theme_background_color), 0))

        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, click(StandInApp.signInOutside(server)))
        val login = StandInApp.startedLoginActivity()
        Robolectric.buildActivity(LoginActivity::class.java, login).setup()

        val prefs = AuthPreferences.getGlobalPreferences()
        StandInApp.waitFor(20) { prefs.contains("user-attributes-sam") }
        // Only the token API knows the authority the user signed in with.
        assertEquals("{\"name\":\"Sam Student\",\"authority\":\"campus-sso\"}", prefs.getString("user-attributes-sam", null))
    }
}
