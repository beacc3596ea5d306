package welbemex.tordelor.activity

import androidx.appcompat.widget.Toolbar
import app.modal.ContentDialogFragment
import com.pyxismobile.iUSF2.ui.activity.R
import auth.AuthPreferences
import java.net.URLEncoder
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import welbemex.tordelor.activity.StandInApp.click
import org.robolectric.Shadows.shadowOf

/**
 * Issue 11 job 1 / issue 13 job 2: a log-in link in a tab's page is taken by the log-in router and
 * shown in the modal dialog; the log-in there returns to the page the link was on, and is the app's log-in.
 */
@RunWith(RobolectricTestRunner::class)
class LoginLinkTest {

    @get:Rule
    val standIn = StandInServer()
    private val server get() = standIn.server

    @Test
    fun aLogInLinkOfATabsPageOpensInTheModalDialog() {
        val activity = StandInApp.start(server)
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val home = StandInApp.shownPage(activity)!!
        val newsLink = Regex("href=\"([^\"]*/news/)\"").find(home)!!.groupValues[1]
        val logIn = newsLink.replace("/news/", "/login/?_kgologin_action=login")

        val webView = StandInApp.webView(activity)!!
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, click(logIn)))
        StandInApp.waitFor(20) { StandInApp.dialogPage(activity)?.contains("Sign in") == true }
        // The modal's toolbar shows its page's title (under Robolectric, the address it was loaded under);
        // alone in the modal and not asked for the app's own browser, the page gets no navigation button.
        val dialog = ContentDialogFragment.getContentDialogFragment(activity)!!.requireView()
        val page = StandInApp.findWebView(dialog)!!
        shadowOf(page).webViewClient.onPageFinished(page, shadowOf(page).lastLoadDataWithBaseURL.baseUrl)
        val toolbar = dialog.findViewById<Toolbar>(R.id.toolbar)!!
        StandInApp.waitFor(5) { toolbar.title?.toString() == page.title }
        assertTrue(page.title.orEmpty().isNotEmpty() && toolbar.title?.toString() == page.title && toolbar.navigationIcon == null)

        assertTrue(StandInApp.dialogPage(activity).toString(), StandInApp.dialogPage(activity)!!.contains("Sam Student"))
        // Signing in there comes back to the tab's page the link was on.
        val tabPage = server.baseUrl() + "/north/home/"
        assertTrue(StandInApp.dialogPage(activity), StandInApp.dialogPage(activity)!!.contains("_kgologin_from_url=" + URLEncoder.encode(tabPage, "UTF-8")))
        // The tab keeps its page.
        assertTrue(StandInApp.shownPage(activity)!!.contains("Welcome"))

        // Signed in there as Sam, the app asks the login API who signed in: it keeps Sam's log-in, the dialog
        // closes and the tab shows its page signed in.
        StandInApp.signInAsSamInTheDialog(activity)
        assertTrue(AuthPreferences.getGlobalPreferences().contains("logout-token-sam"))
        assertNull(ContentDialogFragment.getContentDialogFragment(activity))
        assertTrue(StandInApp.shownPage(activity)!!.contains("Welcome, Sam"))
    }
}
