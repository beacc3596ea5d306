package welbemex.tordelor.activity

import androidx.biometric.BiometricManager
import app.components.onLoginReturned
import app.login.LoginState
import auth.AuthPreferences
import di.EntryPoints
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
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowToast
import welbemex.tordelor.login.SoftwareKeyStore

/**
 * Issue 11 job 3: a log-in that came back with a session the login API does not know is reported as
 * failed and nothing is kept: not its reply, nor (job 4) the session for the biometric log-in, which
 * is not offered. (Its own class: an app-start test needs its own JVM.)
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
        SoftwareKeyStore.install()
        val biometric = Shadow.extract<ShadowBiometricManager>(app.getSystemService(android.hardware.biometrics.BiometricManager::class.java))
        biometric.setCanAuthenticate(true)
        biometric.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        val intent = android.content.Intent(app, LoginActivity::class.java)
            .putExtra("_kgologin_referrer", server.baseUrl() + "/north/home/")
            .putExtra("session", "tordelor_session=unknown; Path=/; HttpOnly")
            .putExtra("user", "sam")

        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        val again = Robolectric.buildActivity(ModuleActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()

        StandInApp.waitFor(20) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Sign-in failed", ShadowToast.getTextOfLatestToast())
        assertTrue(AuthPreferences.getGlobalPreferences().all.keys.none { it.startsWith("logout-token-") })
        StandInApp.waitFor(3) { again.supportFragmentManager.findFragmentByTag("BiometricOptInDialog") != null }
        assertNull(again.supportFragmentManager.findFragmentByTag("BiometricOptInDialog"))

        // The same refused log-in once more (a kept one the site has ended) is reported again.
        // Its reply comes while the main thread is still busy (opening the app's screen, say).
        ShadowToast.reset()
        val logins = EntryPoints.instance.dependencies.getSiteState().loginUpdates
        val first = logins.value
        // As LoginActivity hands it on (its screen takes the main thread meanwhile).
        EntryPoints.instance.dependencies.onLoginReturned(null)
        val until = System.currentTimeMillis() + 20_000
        while ((logins.value === first || logins.value !is LoginState.Finished) && System.currentTimeMillis() < until) Thread.sleep(20)
        StandInApp.waitFor(5) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Sign-in failed", ShadowToast.getTextOfLatestToast())
    }
}
