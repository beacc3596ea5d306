package welbemex.tordelor.activity

import android.content.Intent
import android.net.Uri
import app.modal.ContentDialogFragment
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Issue 7 job 3 with issue 13's dialog: the app started by a log-in link from outside opens the
 * log-in in the modal dialog, which stays open when the first tab's page arrives after it and
 * closes when the tab opens another page.
 */
@RunWith(RobolectricTestRunner::class)
class LoginLinkAtStartTest {

    @get:Rule
    val standIn = StandInServer()
    private val server get() = standIn.server

    @Test
    fun theLogInDialogStaysWhenTheFirstTabsPageArrives() {
        val link = Uri.parse(server.baseUrl() + "/north/login/?_kgologin_action=login")
        val activity = StandInApp.start(server, Intent(Intent.ACTION_VIEW, link))
        StandInApp.waitFor(20) { StandInApp.dialogPage(activity)?.contains("Sign in") == true }
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        StandInApp.waitFor(3) { false }

        assertTrue(StandInApp.shownPage(activity)!!.contains("Welcome"))
        assertNotNull(ContentDialogFragment.getContentDialogFragment(activity))

        // Another page that the tab shown opens afterwards does close it.
        activity.handleIntent(Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl() + "/north/news/")))
        StandInApp.waitFor(15) { ContentDialogFragment.getContentDialogFragment(activity) == null }
        assertNull(ContentDialogFragment.getContentDialogFragment(activity))
    }
}
