package welbemex.tordelor.activity

import auth.AuthPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Issue 11 job 3: a log-in that came back without a session: the login API knows no user, so the
 * log-in is reported as failed and nothing is kept. (Its own class: an app-start test needs its own JVM.)
 */
@RunWith(RobolectricTestRunner::class)
class LoginFailedTest {

    @get:Rule
    val standIn = StandInServer()
    private val server get() = standIn.server

    @Test
    fun aLogInThatBroughtNoSessionIsReportedAsFailed() {
        val app = RuntimeEnvironment.getApplication()
        val activity = StandInApp.start(server)
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val intent = android.content.Intent(app, LoginActivity::class.java)
            .putExtra("_kgologin_referrer", server.baseUrl() + "/north/home/")

        Robolectric.buildActivity(LoginActivity::class.java, intent).setup()

        StandInApp.waitFor(20) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Sign-in failed", ShadowToast.getTextOfLatestToast())
        assertTrue(AuthPreferences.getGlobalPreferences().all.keys.none { it.startsWith("logout-token-") })
    }
}
