package welbemex.tordelor.activity

import android.webkit.CookieManager
import auth.AuthPreferences
import dialogs.BiometricOptInDialog
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import welbemex.tordelor.activity.StandInApp.click
import welbemex.tordelor.login.EncryptServiceV23
import org.robolectric.Shadows.shadowOf

/**
 * Issue 11 job 5: the user menu's sign-out link sends the logout request, the stored login data of
 * the user goes (with the biometric log-in kept for that session), and the tabs start again from their root pages.
 */
@RunWith(RobolectricTestRunner::class)
class SignOutTest {

    @get:Rule
    val standIn = StandInServer()
    private val server get() = standIn.server

    @Test
    fun signingOutDropsTheLoginDataAndResetsTheTabs() {
        val site = server.baseUrl() + "/north"
        val screen = StandInApp.launch(server)
        val activity = screen.get()
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }

        // Signed in as sam: the session the site set, and what the login reply stored for sam.
        val session = get("$site/login/?_kgologin_action=login&user=sam").headers().firstValue("Set-Cookie").get()
        CookieManager.getInstance().setCookie(site, session)
        val prefs = AuthPreferences.getGlobalPreferences()
        prefs.edit().putString("logout-token-sam", "t").putString("user-attributes-sam", "{}")
            .putString("refresh-user-api-url-sam", "$site/refresh")
            // and the biometric log-in kept for sam (its choice and its sealed session, as EncryptServiceV23 keeps them)
            .putString(BiometricOptInDialog.buildHostKey("sam"), "y").putString(EncryptServiceV23.storedLoginKey("sam"), "x").commit()

        // The tab moves on from its root page, then its sign-out link is followed.
        // Each link is followed on the page shown.
        fun follow(url: String) = StandInApp.webView(activity)!!.let { shadowOf(it).webViewClient.shouldOverrideUrlLoading(it, click(url)) }
        fun signOutFromNews(done: () -> Boolean) {
            follow("$site/news/")
            StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("<h1>News</h1>") == true }
            follow("$site/login/?_kgologin_action=logout")
            StandInApp.waitFor(20) { done() && StandInApp.shownPage(activity)?.contains("Welcome") == true }
        }
        signOutFromNews { !prefs.contains("logout-token-sam") }

        assertNull(prefs.getString("logout-token-sam", null))
        assertNull(prefs.getString("user-attributes-sam", null))
        assertNull(prefs.getString("refresh-user-api-url-sam", null))
        assertFalse(prefs.contains(BiometricOptInDialog.buildHostKey("sam")) || EncryptServiceV23.hasStoredLogin("sam"))
        assertFalse(CookieManager.getInstance().getCookie(site).orEmpty().contains("tordelor_session"))
        assertTrue(StandInApp.shownPage(activity)!!.contains("Welcome"))
        // The site has ended the session too: its pages behind log-in ask for it again.
        assertEquals(302, get("$site/people/", session.substringBefore(';')).statusCode())

        // Signing out again, of the session the site has ended: its reply names no user, and the tabs reset all the same.
        signOutFromNews { true }
        assertTrue(StandInApp.shownPage(activity)!!.contains("Welcome"))

        // Another server saved in Settings, whose hello fails (the site is unknown there): its error screen opens, and
        // the tabs behind it are the old server's, whose roots are now links outside. A sign-out from their page there
        // leaves them waiting for the new server's tabs, as the change did; it does not send each root to the browser.
        val opened = StandInApp.viewsAfterAFailedChange(screen) { follow("$site/login/?_kgologin_action=logout") }
        assertEquals(emptyList<String>(), opened)
        assertTrue(StandInApp.shownPage(activity)!!.contains("Welcome"))
    }

    // Not HttpURLConnection: the app's cookie handler, which it installs JVM-wide, would take the cookies.
    private fun get(url: String, cookie: String? = null): HttpResponse<String> {
        val request = HttpRequest.newBuilder(URI(url)).apply { cookie?.let { header("Cookie", it) } }.build()
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString())
    }
}
