package welbemex.tordelor.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.fasterxml.jackson.databind.node.ArrayNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.activity.EditedSiteServer.Companion.writeSite
import welbemex.tordelor.activity.StandInApp.click

/**
 * Issue 7 job 3: a view intent with a site URI opens that page in the active tab, once: a
 * recreated screen does not open it again; one sent while the screen runs opens too.
 */
@RunWith(RobolectricTestRunner::class)
class ViewIntentTest {

    @get:Rule
    val standIn = EditedSiteServer { }
    private val server get() = standIn.server

    @Test
    fun aViewIntentOpensItsPage() {
        val page = Uri.parse(server.baseUrl() + "/north/news/library")
        val controller = StandInApp.launch(server, Intent(Intent.ACTION_VIEW, page))
        var activity = controller.get()

        // The link waits for the tabs, then opens over the active tab's root page.
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("stays open until midnight") == true }
        assertTrue(StandInApp.shownPage(activity), StandInApp.shownPage(activity)!!.contains("stays open until midnight"))
        // The link is stacked with the type and parent that a view intent's link gets when it names none.
        val state = activity.component.dependencies.getContentNavigator().pipelineState.value as app.content.PipelineState
        val linked = state.pipelines[state.activePipelineIndex].contentStack.state.value.contentRequest!!.kgoUrl
        assertEquals(listOf("internal", "internal"), listOf(linked.getParam("_kgourl_type"), linked.getParam("_kgourl_navigationparent")))

        // A link from that page, then a configuration change: the recreated screen keeps the tab's
        // stack (the launch link is not opened again), and back returns to the linked page.
        val webView = StandInApp.webView(activity)!!
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, click(server.baseUrl() + "/north/events/"))
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("Concert on Friday") == true }
        val events = StandInApp.webView(activity)!!
        shadowOf(events).webViewClient.onPageFinished(events, shadowOf(events).lastLoadDataWithBaseURL.baseUrl)
        StandInApp.waitFor(5) { shadowOf(events).lastEvaluatedJavascript != null }
        activity = controller.recreate().get()
        StandInApp.waitFor(5) { StandInApp.shownPage(activity)?.contains("stays open until midnight") == true }
        assertTrue(StandInApp.shownPage(activity), StandInApp.shownPage(activity)!!.contains("Concert on Friday"))
        // The new web view's page is told it is shown once it has loaded there, not before.
        val shown = StandInApp.webView(activity)!!
        assertEquals(null, shadowOf(shown).lastEvaluatedJavascript)
        shadowOf(shown).webViewClient.onPageFinished(shown, shadowOf(shown).lastLoadDataWithBaseURL.baseUrl)
        StandInApp.waitFor(5) { shadowOf(shown).lastEvaluatedJavascript?.contains("'pageshow'") == true }
        assertTrue(shadowOf(shown).lastEvaluatedJavascript!!.contains("'pageshow'"))
        activity.onBackPressed()
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("stays open until midnight") == true }
        assertTrue(StandInApp.shownPage(activity), StandInApp.shownPage(activity)!!.contains("stays open until midnight"))

        // A link from outside while the screen runs (it is single-task) comes in as a new intent.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl() + "/north/events/")))
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("Concert on Friday") == true }
        assertTrue(StandInApp.shownPage(activity), StandInApp.shownPage(activity)!!.contains("Concert on Friday"))

        // Restored in a new process, the screen has new tabs, and opens the launch link again.
        val saved = Bundle().also { controller.saveInstanceState(it) }
        activity = StandInApp.restart(server, controller.intent, saved)
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("stays open until midnight") == true }
        assertTrue(StandInApp.shownPage(activity), StandInApp.shownPage(activity)!!.contains("stays open until midnight"))

        // The site's tabs change (Events goes) before the next start, which has the kept hello's tabs first: the
        // launch link opens in the fresh hello's tabs, not lost with the kept ones.
        standIn.description.writeSite { (it.get("tabs") as ArrayNode).remove(2) }
        activity = StandInApp.restart(server, Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl() + "/north/events/")))
        val tabs = { (activity.component.dependencies.getContentNavigator().pipelineState.value as app.content.PipelineState).pipelines }
        StandInApp.waitFor(15) { tabs().size == 3 && StandInApp.shownPage(activity)?.contains("Concert on Friday") == true }
        assertEquals(3, tabs().size)
        assertTrue(StandInApp.shownPage(activity).orEmpty(), StandInApp.shownPage(activity).orEmpty().contains("Concert on Friday"))
    }
}
