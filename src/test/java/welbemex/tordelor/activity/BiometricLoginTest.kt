package welbemex.tordelor.activity

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import app.modal.ContentDialogFragment
import auth.AuthPreferences
import dialogs.BiometricOptInDialog
import java.net.URI
import java.net.URLEncoder
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.security.KeyStore
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import tordelor.auth.CallbackScheme
import welbemex.tordelor.login.EncryptServiceV23
import welbemex.tordelor.login.SoftwareKeyStore

/**
 * Issue 11 job 4: after a log-in the app offers the biometric log-in; Yes has EncryptServiceV23
 * keep the session encrypted, and the next log-in link is taken by it once the biometric check
 * passes, signing in with the kept session, also after the app has started again; a cancelled
 * check leaves that log-in to the site's own page, and so does a kept session the site has ended.
 */
@RunWith(RobolectricTestRunner::class)
class BiometricLoginTest {

    @get:Rule
    val standIn = StandInServer()
    private val server get() = standIn.server
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun strongBiometric() {
        SoftwareKeyStore.install()
        val biometric = Shadow.extract<ShadowBiometricManager>(app.getSystemService(android.hardware.biometrics.BiometricManager::class.java))
        biometric.setCanAuthenticate(true)
        biometric.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
    }

    @After
    fun signOut() {
        AuthPreferences.userId = null
        ShadowBiometricPrompt.reset()
    }

    @Test
    fun theOptedInLogInIsKeptAndTakesTheNextLogInAfterTheBiometricCheck() {
        val activity = StandInApp.start(server)

        fun signInAndKeep(screen: ModuleActivity): ModuleActivity {
            StandInApp.waitFor(15) { StandInApp.shownPage(screen)?.contains("Welcome") == true }
            // Signed in outside the app, the session comes back on the app's callback.
            val callback = StandInApp.signInOutside(server)
            val webView = StandInApp.webView(screen)!!
            shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, StandInApp.click(callback))
            val login = StandInApp.startedLoginActivity()
            assertNotNull("LoginActivity was not started", login)
            val loginActivity = Robolectric.buildActivity(LoginActivity::class.java, login).setup().get()

            // The app LoginActivity opens again offers the biometric log-in.
            val again = Robolectric.buildActivity(ModuleActivity::class.java, shadowOf(loginActivity).nextStartedActivity).setup().get()
            var optIn: BiometricOptInDialog? = null
            StandInApp.waitFor(10) {
                optIn = again.supportFragmentManager.findFragmentByTag("BiometricOptInDialog") as BiometricOptInDialog?
                optIn != null
            }
            (optIn!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val encrypt = shadowOf(app).nextStartedService
            assertEquals(EncryptServiceV23::class.java.name, encrypt.component!!.className)
            Robolectric.buildService(EncryptServiceV23::class.java, encrypt).create().startCommand(0, 1)
            assertTrue(EncryptServiceV23.hasStoredLogin("sam"))
            return again
        }
        signInAndKeep(activity)
        val session = AuthPreferences.cookie!!
        val kept = AuthPreferences.getGlobalPreferences().getString(EncryptServiceV23.storedLoginKey("sam"), null)!!
        assertFalse("kept in plain", kept.contains(session.substringBefore(';').substringAfter('=')))

        // After a restart, the next log-in link waits for the biometric check, then signs in with the kept session.
        val restarted = StandInApp.restart(server)
        StandInApp.waitFor(15) { StandInApp.shownPage(restarted)?.contains("Welcome") == true }
        val page = StandInApp.webView(restarted)!!
        val logIn = server.baseUrl() + "/north/login/?_kgologin_action=login"
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, StandInApp.click(logIn)))
        StandInApp.waitFor(10) { ShadowBiometricPrompt.getCurrentPrompt() != null }
        // Cancelled, the check leaves this log-in to the site's own page.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.ERROR_NEGATIVE_BUTTON, "Cancel")
        StandInApp.waitFor(20) {
            // The prompt hands its error on after a short delay of the main looper's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            StandInApp.dialogPage(restarted)?.contains("Sign in") == true
        }
        assertTrue(StandInApp.dialogPage(restarted).orEmpty(), StandInApp.dialogPage(restarted).orEmpty().contains("Sign in"))
        ShadowBiometricPrompt.reset()
        // There, Sam's link is the kept log-in's user and asks the check again; cancelled, the dialog goes to the
        // site's page of that link, which signs Sam in and closes the dialog.
        val sam = Regex("href=\"([^\"]*user=sam[^\"]*)\"").find(StandInApp.dialogPage(restarted)!!)!!.groupValues[1].replace("&amp;", "&")
        val dialogWebView = StandInApp.findWebView(ContentDialogFragment.getContentDialogFragment(restarted)!!.view!!)!!
        assertTrue(shadowOf(dialogWebView).webViewClient.shouldOverrideUrlLoading(dialogWebView, StandInApp.click(sam)))
        StandInApp.waitFor(10) { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.ERROR_NEGATIVE_BUTTON, "Cancel")
        StandInApp.waitFor(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            ContentDialogFragment.getContentDialogFragment(restarted) == null
        }
        assertNull(StandInApp.dialogPage(restarted), ContentDialogFragment.getContentDialogFragment(restarted))
        ShadowBiometricPrompt.reset()

        // The sign-in reloaded the tab's page into a new web view: the link is tapped on the page shown.
        val shown = StandInApp.webView(restarted)!!
        assertTrue(shadowOf(shown).webViewClient.shouldOverrideUrlLoading(shown, StandInApp.click(logIn)))
        StandInApp.waitFor(10) { ShadowBiometricPrompt.getCurrentPrompt() != null }
        assertNull(StandInApp.startedLoginActivity(0))
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        val next = StandInApp.startedLoginActivity()!!
        assertEquals(session, next.getStringExtra("session"))
        assertEquals("sam", next.getStringExtra("user"))

        // A log-in link naming another user (as the site's sign-in page offers Pat) is not sam's kept log-in.
        ShadowBiometricPrompt.reset()
        assertTrue(shadowOf(shown).webViewClient.shouldOverrideUrlLoading(shown, StandInApp.click("$logIn&user=pat")))
        StandInApp.waitFor(3) { ShadowBiometricPrompt.getCurrentPrompt() != null }
        assertNull(ShadowBiometricPrompt.getCurrentPrompt())

        // A key the Keystore lost (a new fingerprint) takes the kept log-in and the choice with it: the
        // next sign-in offers the biometric log-in again.
        // Pat's link changed the page the tab shows: the next links are tapped on the page shown now.
        val now = StandInApp.webView(restarted)!!
        KeyStore.getInstance(EncryptServiceV23.KEYSTORE).apply { load(null) }.deleteEntry(EncryptServiceV23.storedLoginKey("sam"))
        shadowOf(now).webViewClient.shouldOverrideUrlLoading(now, StandInApp.click(logIn))
        StandInApp.waitFor(5) { !EncryptServiceV23.hasStoredLogin("sam") }
        assertFalse(EncryptServiceV23.hasStoredLogin("sam"))
        assertFalse(AuthPreferences.getGlobalPreferences().contains(BiometricOptInDialog.buildHostKey("sam")))

        // A returned session that the login API refuses is not offered for keeping.
        val refused = CallbackScheme.callbackUrl + "?session=" +
            URLEncoder.encode("tordelor_session=refused; Path=/; HttpOnly", "UTF-8") + "&user=sam"
        shadowOf(now).webViewClient.shouldOverrideUrlLoading(now, StandInApp.click(refused))
        val refusedLogin = Robolectric.buildActivity(LoginActivity::class.java, StandInApp.startedLoginActivity()).setup().get()
        val afterRefused = Robolectric.buildActivity(ModuleActivity::class.java, shadowOf(refusedLogin).nextStartedActivity).setup().get()
        StandInApp.waitFor(5) { afterRefused.supportFragmentManager.findFragmentByTag("BiometricOptInDialog") != null }
        assertNull(afterRefused.supportFragmentManager.findFragmentByTag("BiometricOptInDialog"))

        // A kept session that the site has since ended (Sam signed out on another device) is refused at the next log-in
        // and goes with it: the log-in after that is the site's own page, not the ended session's biometric check again.
        val keeping = signInAndKeep(afterRefused)
        val ended = HttpRequest.newBuilder(URI(logIn.replace("=login", "=logout"))).header("Cookie", AuthPreferences.cookie!!.substringBefore(';')).build()
        // Not the app's HTTP stack: its cookie handler, installed JVM-wide, would take the cookies.
        assertEquals(302, HttpClient.newHttpClient().send(ended, HttpResponse.BodyHandlers.ofString()).statusCode())
        StandInApp.waitFor(15) { StandInApp.shownPage(keeping)?.contains("Welcome") == true }
        val keepingPage = StandInApp.webView(keeping)!!
        shadowOf(keepingPage).webViewClient.shouldOverrideUrlLoading(keepingPage, StandInApp.click(logIn))
        StandInApp.waitFor(10) { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        val replay = Robolectric.buildActivity(LoginActivity::class.java, StandInApp.startedLoginActivity()).setup().get()
        val back = Robolectric.buildActivity(ModuleActivity::class.java, shadowOf(replay).nextStartedActivity).setup().get()
        StandInApp.waitFor(20) { !EncryptServiceV23.hasStoredLogin("sam") }
        ShadowBiometricPrompt.reset()
        StandInApp.waitFor(15) { StandInApp.shownPage(back)?.contains("Welcome") == true }
        val shownAfter = StandInApp.webView(back)!!
        shadowOf(shownAfter).webViewClient.shouldOverrideUrlLoading(shownAfter, StandInApp.click(logIn))
        StandInApp.waitFor(10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            ShadowBiometricPrompt.getCurrentPrompt() != null || StandInApp.dialogPage(back)?.contains("Sign in") == true
        }
        assertNull(ShadowBiometricPrompt.getCurrentPrompt())
        assertTrue(StandInApp.dialogPage(back).orEmpty().contains("Sign in"))
    }
}
