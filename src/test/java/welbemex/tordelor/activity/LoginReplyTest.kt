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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import welbemex.tordelor.activity.StandInApp.click

/**
 * Issue 11 job 3 / issue 7 job 4: once a log-in has come back, the login API says who signed in;
 * the reply is kept for that user and the tabs start again; a log-in without a session failed.
 */
@RunWith(RobolectricTestRunner::class)
class LoginReplyTest {

    @get:Rule
    val standIn = StandInServer()
    private val server get() = standIn.server

    @Test
    fun theSignInReplyIsKeptPerUserAndTheTabsReset() {
        val site = server.baseUrl() + "/north"
        var activity = StandInApp.start(server)
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val webView = StandInApp.webView(activity)!!
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, click("$site/news/"))
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("<h1>News</h1>") == true }

        // Signed in as sam outside the app, back on the app's callback.
        val news = StandInApp.webView(activity)!!
        shadowOf(news).webViewClient.shouldOverrideUrlLoading(news, click(StandInApp.signInOutside(server)))
        val login = StandInApp.startedLoginActivity()
        Robolectric.buildActivity(LoginActivity::class.java, login).setup()

        val prefs = AuthPreferences.getGlobalPreferences()
        StandInApp.waitFor(20) {
            prefs.contains("logout-token-sam") && StandInApp.shownPage(activity)?.contains("Welcome") == true
        }
        assertTrue(prefs.getString("logout-token-sam", null).orEmpty().isNotEmpty())
        assertEquals("{\"name\":\"Sam Student\"}", prefs.getString("user-attributes-sam", null))
        assertTrue(StandInApp.shownPage(activity)!!.contains("Welcome"))
        assertNull(ShadowToast.getTextOfLatestToast())
        // The toolbar's account (its title while a tab has none) is sam's until the sign-out.
        val account = activity.component.actionBarViewModel().session.account
        StandInApp.waitFor(5) { account.value != null }
        assertEquals("Sam Student", account.value?.displayName)

        // Signed out (the tabs reset once more), then in again the same way: the same log-in link
        // asks the login API once more.
        val page = StandInApp.webView(activity)!!
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, click("$site/login/?_kgologin_action=logout"))
        StandInApp.waitFor(20) {
            !prefs.contains("logout-token-sam") && StandInApp.webView(activity) !== page &&
                StandInApp.shownPage(activity)?.contains("Welcome") == true
        }
        StandInApp.waitFor(5) { account.value == null }
        assertNull(account.value)
        // A screen opened later in the same process (the app left with back, then opened again)
        // names no one either.
        activity.finish()
        activity = StandInApp.start(server)
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val laterAccount = activity.component.actionBarViewModel().session.account
        StandInApp.waitFor(3) { laterAccount.value != null }
        assertNull(laterAccount.value)
        val home = StandInApp.webView(activity)!!
        shadowOf(home).webViewClient.shouldOverrideUrlLoading(home, click(StandInApp.signInOutside(server)))
        Robolectric.buildActivity(LoginActivity::class.java, StandInApp.startedLoginActivity()).setup()
        StandInApp.waitFor(20) { prefs.contains("logout-token-sam") }
        assertTrue(prefs.contains("logout-token-sam"))
        // The full reset (the app switch) ends the session: the toolbar names no one.
        StandInApp.waitFor(10) { laterAccount.value != null }
        val now = StandInApp.webView(activity)!!
        shadowOf(now).webViewClient.shouldOverrideUrlLoading(now, click("kgonative://resetserver"))
        StandInApp.waitFor(15) { laterAccount.value == null }
        assertNull(laterAccount.value)
    }
}
