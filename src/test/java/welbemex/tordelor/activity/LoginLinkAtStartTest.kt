package welbemex.tordelor.activity

import android.content.Intent
import android.net.Uri
import app.modal.ContentDialogFragment
import com.fasterxml.jackson.databind.node.ArrayNode
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import welbemex.tordelor.activity.EditedSiteServer.Companion.writeSite

/**
 * Issue 7 job 3 with issue 13's dialog: the app started by a log-in link from outside opens the
 * log-in in the modal dialog, which stays open when the first tab's page arrives after it and
 * closes when the tab opens another page.
 */
@RunWith(RobolectricTestRunner::class)
class LoginLinkAtStartTest {

    @get:Rule
    val standIn = EditedSiteServer { }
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

        // At the next start by the link, the fresh hello's tabs (Home gone) replace the kept hello's behind the dialog:
        // the new first tab's root is no other page either.
        standIn.description.writeSite { (it.get("tabs") as ArrayNode).remove(0) }
        val hello = StandInApp.holdHello(server)
        val again = StandInApp.restart(server, Intent(Intent.ACTION_VIEW, link))
        StandInApp.waitFor(20) { StandInApp.dialogPage(again)?.contains("Sign in") == true }
        hello.countDown()
        StandInApp.waitFor(20) { StandInApp.shownPage(again)?.contains("<h1>News") == true }
        StandInApp.waitFor(3) { false }
        assertTrue(StandInApp.shownPage(again)!!.contains("<h1>News"))
        assertNotNull(ContentDialogFragment.getContentDialogFragment(again))
    }
}
