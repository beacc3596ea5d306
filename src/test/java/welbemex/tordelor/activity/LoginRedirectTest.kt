package welbemex.tordelor.activity

import app.modal.ContentDialogFragment
import java.net.URLEncoder
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.activity.StandInApp.click

/**
 * Issue 8 job 7: signed out, a page that needs a log-in is sent on by the server to its log-in; the
 * app's client does not follow that redirect but hands it over (603), and the log-in opens in the
 * modal dialog with a return to the page.
 */
@RunWith(RobolectricTestRunner::class)
class LoginRedirectTest {

    @get:Rule
    val standIn = StandInServer()

    @Test
    fun aPageThatNeedsALogInOpensItsLogInThatReturnsToThePage() {
        val activity = StandInApp.start(standIn.server)
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val people = standIn.server.baseUrl() + "/north/people/"
        val webView = StandInApp.webView(activity)!!
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, click(people))
        StandInApp.waitFor(20) { StandInApp.dialogPage(activity)?.contains("Sign in") == true }

        assertTrue(StandInApp.dialogPage(activity).toString(), StandInApp.dialogPage(activity)!!.contains("_kgologin_from_url=" + URLEncoder.encode(people, "UTF-8")))
        assertFalse(StandInApp.shownPage(activity).orEmpty().contains("Sign in"))

        // Signed in there as Sam, the tab shows the page that needed the log-in.
        val signIn = Regex("href=\"([^\"]*user=sam[^\"]*)\"").find(StandInApp.dialogPage(activity)!!)!!.groupValues[1].replace("&amp;", "&")
        val dialogWebView = StandInApp.findWebView(ContentDialogFragment.getContentDialogFragment(activity)!!.view!!)!!
        shadowOf(dialogWebView).webViewClient.shouldOverrideUrlLoading(dialogWebView, click(signIn))
        StandInApp.waitFor(20) { StandInApp.shownPage(activity)?.contains("Signed in as Sam Student") == true }
        assertTrue(StandInApp.shownPage(activity).orEmpty(), StandInApp.shownPage(activity).orEmpty().contains("Signed in as Sam Student"))
    }
}
