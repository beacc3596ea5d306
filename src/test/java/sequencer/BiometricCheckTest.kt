/*
 * Drives a kept log-in through the sequencer under Robolectric. Setup stores a credential through
 * the encrypting service and makes the shadowed biometric hardware report a strong sensor. It then
 * starts the sequencer for the login URL on the main dispatcher and waits until a prompt shows.
 * The test fails and then passes that prompt, reading what the callback received. Static settings
 * changed in setup are restored after each test.
 */
package sequencer

import activity.ActivityLifecycleMonitor
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import auth.AuthPreferences
import com.pyxismobile.iUSF2.ui.activity.R
import config.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import welbemex.tordelor.login.EncryptServiceV23
import welbemex.tordelor.login.SoftwareKeyStore

/**
 * The biometric check before the kept log-in: a failed try signs nobody in and waits, and only a
 * passed check opens it (a cancelled check: BiometricLoginTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BiometricCheckTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val monitor = ActivityLifecycleMonitor()
    /**
     * Set only by the sequencer's callback, so it stays null until a check has passed.
     */
    private var loggedIn: Map<String, String>? = null
    /**
     * Read when the test instance is built, so reset can put the shared server URL back.
     */
    private val serverUrl = AppConfig.serverUrl

    @Before
    fun keptLogIn() {
        SoftwareKeyStore.install()
        AuthPreferences.init(app)
        AppConfig.serverUrl = "http://127.0.0.1:9/north"
        // Makes the shadowed platform BiometricManager report that strong biometric authentication
        // is available, which is what lets a prompt be asked at all.
        val biometric = Shadow.extract<ShadowBiometricManager>(app.getSystemService(android.hardware.biometrics.BiometricManager::class.java))
        biometric.setCanAuthenticate(true)
        biometric.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        // Registered before any activity is built, since lifecycle callbacks only reach a monitor
        // registered before the activity below is created.
        app.registerActivityLifecycleCallbacks(monitor)
        AuthPreferences.userId = "sam"
        // The credential is kept while the user id is sam; the passed check must hand back exactly
        // this session text with that user.
        val keep = Intent(app, EncryptServiceV23::class.java).putExtra(EncryptServiceV23.EXTRA_CREDENTIAL, "tordelor_session=abc")
        Robolectric.buildService(EncryptServiceV23::class.java, keep).create().startCommand(0, 1)
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup because an AppCompatActivity needs an AppCompat theme when
        // it is created.
        controller.get().setTheme(R.style.AppTheme)
        controller.setup()
        // Launched on the main dispatcher, which idle drives through the main looper; the callback
        // only records the kept map.
        GlobalScope.launch(Dispatchers.Main) {
            ApiSequencerHolder(monitor)(app, "http://127.0.0.1:9/north/login/") { _, kept -> loggedIn = kept }
        }
        idle()
        // Every test therefore starts with a prompt already showing.
        assertNotNull("no biometric check asked", ShadowBiometricPrompt.getCurrentPrompt())
    }

    @After
    fun reset() {
        AppConfig.serverUrl = serverUrl
        AuthPreferences.userId = null
        ShadowBiometricPrompt.reset()
    }

    @Test
    fun aFailedTryWaitsAndOnlyAPassedCheckOpensTheKeptLogIn() {
        // After one failed try the callback must not have run.
        ShadowBiometricPrompt.failCurrentSessionOnce()
        idle()
        assertNull(loggedIn)

        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idle()
        assertEquals(mapOf("session" to "tordelor_session=abc", "user" to "sam"), loggedIn)
    }

    private fun idle() {
        // Five rounds of moving the main looper on by three seconds, with short real sleeps
        // between, give work from other threads time to post back to the main thread.
        repeat(5) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
            Thread.sleep(20)
        }
    }
}
