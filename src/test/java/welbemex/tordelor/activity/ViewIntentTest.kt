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
import app.api.Tabbed
import app.content.currentPipeline
import di.EntryPoints
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.robolectric.RuntimeEnvironment
import stubs.SiteServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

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
        val page = Uri.parse(server.baseUrl() + "/north/news/library?from=mail")
        val controller = StandInApp.launch(server, Intent(Intent.ACTION_VIEW, page))
        var activity = controller.get()

        // The link waits for the tabs, then opens in the active tab in place of its pages (a reset, as a start link is submitted).
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("stays open until midnight") == true }
        assertTrue(StandInApp.shownPage(activity), StandInApp.shownPage(activity)!!.contains("stays open until midnight"))
        // The link is stacked with the type and parent that a view intent's link gets when it names none, also with a query of its own.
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
        // Two links from outside, the second before the first's page came, that fail (the site slow, then dropping the connection
        // of both): the tab's pages are as they were, Back is theirs.
        val stack = (activity.component.dependencies.getContentNavigator().pipelineState.value as app.content.PipelineState).currentPipeline()!!.contentStack
        val stacked = stack.state.value
        val slow = CountDownLatch(1)
        StandInApp.holdRequests(server, mapOf("/news/broken" to slow), "/news/broken")
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl() + "/north/news/broken?first=1")))
        StandInApp.waitFor(10) { stack.state.value.contentRequest?.kgoUrl?.url?.contains("first=1") == true }
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl() + "/north/news/broken?second=1")))
        StandInApp.waitFor(10) { stack.state.value.contentRequest?.kgoUrl?.url?.contains("second=1") == true }
        slow.countDown()
        StandInApp.waitFor(10) { stack.state.value === stacked }
        assertTrue(stack.state.value.requests.toString(), stack.state.value === stacked)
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
        // The threads in the order a loaded machine can take: the kept hello's tabs become the tabs shown (their state
        // published) but the link's wait for the first tabs goes on only once the fresh hello's tabs replaced them, and
        // those are published only after the link went on.
        standIn.description.writeSite { (it.get("tabs") as ArrayNode).remove(2) }
        val hello = StandInApp.holdHello(server)
        val keptPublished = CountDownLatch(1)
        val linkGoesOn = CountDownLatch(1)
        val freshPublished = CountDownLatch(1)
        var publisher: Thread? = null
        val released = java.util.concurrent.atomic.AtomicBoolean()
        val busy = Executors.newSingleThreadExecutor { Thread(it, "busy taker").apply { isDaemon = true } }
        activity = StandInApp.restart(server, Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl() + "/north/events/"))) {
            val manager = EntryPoints.instance.get(RuntimeEnvironment.getApplication()).getContentNavigator()
            // The first to wait for the published tabs: held there before the link's wait is told.
            @Suppress("UNCHECKED_CAST", "OPT_IN_USAGE")
            GlobalScope.launch(Dispatchers.Unconfined) {
                (manager.pipelineState as StateFlow<app.content.PipelineState>).first { state ->
                    state.pipelines.isNotEmpty().also {
                        if (it) { publisher = Thread.currentThread(); keptPublished.countDown(); linkGoesOn.await(20, TimeUnit.SECONDS); released.set(true) }
                    }
                }
            }
            // A taker of the manager's states whose thread is busy: no state after the first tabs' is published before
            // it took that one (a state goes to all takers in turn).
            @Suppress("OPT_IN_USAGE")
            GlobalScope.launch(busy.asCoroutineDispatcher(), CoroutineStart.UNDISPATCHED) { manager.navigationEvents.collect { } }
            busy.execute { freshPublished.await(20, TimeUnit.SECONDS) }
        }
        StandInApp.waitFor(15) { keptPublished.count == 0L }
        hello.countDown()
        val siteTabs = { (activity.component.dependencies.getSiteState().siteUpdates.value?.tabConfiguration as? Tabbed)?.tabInfos?.size }
        StandInApp.waitFor(15) { siteTabs() == 3 }
        StandInApp.waitFor(1) { false }
        linkGoesOn.countDown()
        // The publishing thread has told the link's wait (a task queued on the main thread) and is idle again.
        val until = System.currentTimeMillis() + 5_000
        while (!(released.get() && publisher!!.state in setOf(Thread.State.WAITING, Thread.State.TIMED_WAITING)) && System.currentTimeMillis() < until) Thread.sleep(5)
        StandInApp.waitFor(1) { false }
        freshPublished.countDown()
        val tabState = { activity.component.dependencies.getContentNavigator().pipelineState.value as app.content.PipelineState }
        val tabs = { tabState().pipelines }
        // The tab shown has the linked page on top (the screen may still show a page of the tabs replaced).
        val top = { tabState().currentPipeline()?.contentStack?.state?.value?.contentRequest?.kgoUrl?.url.orEmpty() }
        StandInApp.waitFor(15) { tabs().size == 3 && top().contains("/north/events/") && StandInApp.shownPage(activity)?.contains("Concert on Friday") == true }
        assertEquals(3, tabs().size)
        assertTrue(top(), top().contains("/north/events/"))
        assertTrue(StandInApp.shownPage(activity).orEmpty(), StandInApp.shownPage(activity).orEmpty().contains("Concert on Friday"))

        // The tabs change again (News goes too), and the threads take their usual order at the next start with a link:
        // the link opens in the kept hello's tabs, then goes on to the fresh hello's (HelloTabs).
        standIn.description.writeSite { val t = it.get("tabs") as ArrayNode; t.remove(2); t.remove(1) }
        activity = StandInApp.restart(server, Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl() + "/north/news/library")))
        StandInApp.waitFor(20) { tabs().size == 2 && StandInApp.shownPage(activity)?.contains("stays open until midnight") == true }
        assertEquals(2, tabs().size)
        assertTrue(top(), top().contains("/north/news/library"))
        assertTrue(StandInApp.shownPage(activity).orEmpty(), StandInApp.shownPage(activity).orEmpty().contains("stays open until midnight"))
    }
}
