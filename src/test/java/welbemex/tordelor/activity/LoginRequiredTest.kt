package welbemex.tordelor.activity

import android.content.Intent
import android.view.ViewGroup
import app.content.PipelineState
import com.pyxismobile.iUSF2.ui.activity.R
import com.fasterxml.jackson.databind.node.ObjectNode
import di.EntryPoints
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import app.modal.ContentDialogFragment
import auth.AuthPreferences
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Issue 7 job 4: where the site requires a log-in, a failed log-in leaves the tabs to the one tab of
 * the site's failed-log-in page (the initializer's AuthFailedLoginRequired), with no bar for the others.
 */
@RunWith(RobolectricTestRunner::class)
class LoginRequiredTest {
    @get:Rule
    val standIn = EditedSiteServer { (it.get("authentication") as ObjectNode).put("required", true) }

    @Test
    fun aFailedLogInLeavesOneTabWithTheFailedLogInPage() {
        val app = RuntimeEnvironment.getApplication()
        val screen = StandInApp.launch(standIn.server)
        val activity = screen.get()
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        // The log-in came back without a session.
        val intent = Intent(app, LoginActivity::class.java)
            .putExtra("_kgologin_referrer", standIn.server.baseUrl() + "/north/home/")

        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup()

        StandInApp.waitFor(20) { StandInApp.shownPage(activity)?.contains("<h1>Sign-in failed</h1>") == true }
        assertTrue(StandInApp.shownPage(activity).orEmpty(), StandInApp.shownPage(activity).orEmpty().contains("<h1>Sign-in failed</h1>"))
        val tabs = EntryPoints.instance.dependencies.getContentNavigator().pipelineState.value as PipelineState
        assertEquals(1, tabs.pipelines.size)
        // No bar offers the hello's other tabs, which are gone.
        StandInApp.waitFor(5) { activity.findViewById<ViewGroup>(R.id.bottomNavigation)!!.childCount == 0 }
        assertEquals(0, activity.findViewById<ViewGroup>(R.id.bottomNavigation)!!.childCount)

        // The log-in screen has finished and the app's screen is in front again.
        login.pause().stop().destroy()
        screen.pause().resume()
        // Trying again from the failed page: signing in in the log-in dialog signs the app in.
        val again = Regex("href=\"([^\"]*_kgologin_action=login[^\"]*)\"").find(StandInApp.shownPage(activity)!!)!!.groupValues[1].replace("&amp;", "&")
        val webView = StandInApp.webView(activity)!!
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, StandInApp.click(again))
        StandInApp.waitFor(20) { StandInApp.dialogPage(activity)?.contains("Sign in") == true }
        StandInApp.signInAsSamInTheDialog(activity)
        assertTrue(AuthPreferences.getGlobalPreferences().contains("logout-token-sam"))
        assertNull(ContentDialogFragment.getContentDialogFragment(activity))
        assertTrue(StandInApp.shownPage(activity).orEmpty().contains("Welcome, Sam"))
    }
}
