package app.components

import android.content.Intent
import androidx.biometric.BiometricManager
import app.content.Tab
import auth.AuthPreferences
import components.ScreenComponentsProvider
import java.net.URLEncoder
import java.security.KeyStore
import kgourl.ApiConfig
import kgourl.KgoUrlCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import tordelor.network.HttpRequestParams
import welbemex.tordelor.application.TordelorApplication
import welbemex.tordelor.login.EncryptServiceV23
import welbemex.tordelor.login.SoftwareKeyStore

/**
 * The log-in router of each stack: a tab's stack hands an in-app log-in to the modal dialog, the
 * modal dialog's own stack shows it in itself, returning to the page the link was on; a log-in the
 * app keeps goes before both.
 */
@RunWith(RobolectricTestRunner::class)
class StackLoginRoutingTest {

    private val host get() = ScreenComponentsProvider.get(RuntimeEnvironment.getApplication() as TordelorApplication)
    private val site get() = "http://" + (KgoUrlCreator.host ?: "127.0.0.1:9") + "/north"

    @After
    fun stop() {
        AuthPreferences.userId = null
        stopKoin()
    }

    private fun link(url: String) = Tab(ApiConfig.resolve(url)!!, HttpRequestParams(url))

    @Test
    fun theModalDialogsOwnStackShowsALogInInItself() {
        val dialogStack = host.createContentStack(true, null)
        dialogStack.contentRequests.submit(link("$site/news/"))
        dialogStack.contentRequests.submit(link("$site/login/?_kgologin_action=login"))

        assertEquals(2, dialogStack.stackSize.value)
        val shown = dialogStack.state.value.currentUrl().url
        assertTrue(shown, shown.startsWith("$site/login/?_kgologin_action=login"))
        assertTrue(shown, shown.contains("_kgologin_from_url=" + URLEncoder.encode("$site/news/", "UTF-8")))
    }

    @Test
    fun aKeptLogInIsTakenBeforeTheLogInPage() {
        val app = RuntimeEnvironment.getApplication()
        val biometric = Shadow.extract<ShadowBiometricManager>(app.getSystemService(android.hardware.biometrics.BiometricManager::class.java))
        biometric.setCanAuthenticate(true)
        biometric.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        val dialogStack = host.createContentStack(true, null)
        AuthPreferences.userId = "sam"
        SoftwareKeyStore.install()
        val keep = Intent(app, EncryptServiceV23::class.java).putExtra(EncryptServiceV23.EXTRA_CREDENTIAL, "kept")
        Robolectric.buildService(EncryptServiceV23::class.java, keep).create().startCommand(0, 1)

        dialogStack.contentRequests.submit(link("$site/news/"))
        dialogStack.contentRequests.submit(link("$site/login/?_kgologin_action=login"))

        // The biometric check takes it; the log-in page is not shown.
        assertEquals(1, dialogStack.stackSize.value)

        // Once the Keystore has lost its key, the kept log-in cannot be opened: the log-in page is shown.
        KeyStore.getInstance(EncryptServiceV23.KEYSTORE).apply { load(null) }.deleteEntry(EncryptServiceV23.storedLoginKey("sam"))
        dialogStack.contentRequests.submit(link("$site/login/?_kgologin_action=login"))
        assertEquals(2, dialogStack.stackSize.value)
    }
}
