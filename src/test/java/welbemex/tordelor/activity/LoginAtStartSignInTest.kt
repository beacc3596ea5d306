package welbemex.tordelor.activity

import android.content.Intent
import android.net.Uri
import app.modal.ContentDialogFragment
import auth.AuthPreferences
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The log-in dialog opened by a log-in link at the app's start, before the tab has a page: its
 * sign-in links name no page to return to, and signing in there is the app's log-in, as from a
 * tab's page (LoginLinkTest).
 */
@RunWith(RobolectricTestRunner::class)
class LoginAtStartSignInTest {

    @get:Rule
    val standIn = StandInServer()
    private val server get() = standIn.server

    @Test
    fun signingInInTheDialogOpenedAtTheStartSignsTheAppIn() {
        val link = Uri.parse(server.baseUrl() + "/north/login/?_kgologin_action=login")
        val activity = StandInApp.start(server, Intent(Intent.ACTION_VIEW, link))
        StandInApp.waitFor(20) { StandInApp.dialogPage(activity)?.contains("Sign in") == true }
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }

        StandInApp.signInAsSamInTheDialog(activity)

        // Signed in there as Sam, the app keeps Sam's log-in, the dialog closes and the tab shows its page signed in.
        assertTrue(AuthPreferences.getGlobalPreferences().contains("logout-token-sam"))
        assertNull(ContentDialogFragment.getContentDialogFragment(activity))
        assertTrue(StandInApp.shownPage(activity)!!.contains("Welcome, Sam"))
    }
}
