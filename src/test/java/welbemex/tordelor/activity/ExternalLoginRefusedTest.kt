package welbemex.tordelor.activity

import auth.AuthPreferences
import com.fasterxml.jackson.databind.node.ObjectNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import welbemex.tordelor.activity.StandInApp.click

/**
 * Issue 11 job 1, error path: a session the site's token API does not know (not one its sign-in
 * gave) is refused there, and the log-in is reported as failed.
 */
@RunWith(RobolectricTestRunner::class)
class ExternalLoginRefusedTest {

    @get:Rule
    val standIn = EditedSiteServer { (it.get("authentication") as ObjectNode).put("externalLoginToken", true) }
    private val server get() = standIn.server

    @Test
    fun aSessionTheTokenApiDoesNotKnowIsAFailedLogIn() {
        val app = RuntimeEnvironment.getApplication()
        // The site config does not come: no theme for the log-in tab to take.
        StandInApp.dropRequests(server, "/north/tordelor/siteconfig.json")
        val activity = StandInApp.start(server)
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        // The site's outside log-in link still opens the log-in tab.
        val webView = StandInApp.webView(activity)!!
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, click(server.baseUrl() + "/north/login/?_kgologin_action=login&_kgourl_type=external"))
        assertNotNull(StandInApp.startedTabLogin(activity))
        // What a callback with a made-up session brings to the log-in screen.
        val intent = android.content.Intent(app, LoginActivity::class.java)
            .putExtra("_kgologin_referrer", server.baseUrl() + "/north/home/")
            .putExtra("session", "tordelor_session=unknown; Path=/; HttpOnly")
            .putExtra("user", "sam")

        Robolectric.buildActivity(LoginActivity::class.java, intent).setup()

        StandInApp.waitFor(20) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Sign-in failed", ShadowToast.getTextOfLatestToast())
        assertTrue(AuthPreferences.getGlobalPreferences().all.keys.none { it.startsWith("logout-token-") })
    }
}
