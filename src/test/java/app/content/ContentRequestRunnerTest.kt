/*
 * Runs ContentRequestRunner against a local JDK HttpServer whose paths each answer a different
 * way: a redirect, a page, a body held back, files of several types, and the nonstandard statuses
 * 600 and 601. setUp starts the server on a free port, points KgoUrlCreator at it, and builds the
 * runner on a resumed AppCompatActivity with stub screen dependencies, a
 * ContentRequestErrorHandler and a hand-off lambda that records tabs. The run helper starts
 * collecting a pipeline's requests, calls runContentRequest in runBlocking, then pumps the main
 * looper until the page's view model shows up or five seconds pass. Tests then check what was
 * shown, what was handed off, what the stack holds and which requests carried the background
 * header.
 */
package app.content

import activity.ActivityLifecycleMonitor
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import app.components.ContentSubmitter
import app.components.LaunchUrlHandler
import app.components.UrlChangeHandler
import app.components.callbackIn
import app.content.viewmodel.ScreenDependencies
import app.content.viewmodel.TabbedContentViewModel
import app.content.viewmodel.ViewModelListHolder
import app.content.viewmodel.WebContentViewModel
import app.errors.ContentRequestErrorHandler
import app.messages.TransientMessageHelper
import app.pipeline.ContentPipeline
import app.resources.ResourceProvider
import app.stack.ContentStackViewModel
import com.sun.net.httpserver.HttpServer
import content.ContentRequestViewModelLookup
import content.WebContentSource
import kgourl.KgoUrlCreator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import tordelor.network.HttpRequestParams
import tordelor.network.HttpRequestRunner
import java.net.InetSocketAddress
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation

/** How a tab's request becomes its page, by what the server answers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContentRequestRunnerTest {
    private lateinit var scope: CoroutineScope
    private lateinit var server: HttpServer
    /**
     * One entry per request answered through answer(): the X-Tordelor-Background-Load header
     * value, or null when it was absent. Synchronized because the server's threads add while the
     * test thread reads.
     */
    private val backgroundHeaders = Collections.synchronizedList(mutableListOf<String?>())
    /**
     * Entries such as "/other:null" or "/page:1"; the /root and /slow handlers do not add to it.
     */
    private val requests = Collections.synchronizedList(mutableListOf<String>())
    /**
     * Each tab the runner hands off through the lambda given to it at construction.
     */
    private val handedOff = mutableListOf<Tab>()
    @Volatile private var signedIn = false
    private lateinit var runner: ContentRequestRunner
    private lateinit var content: ViewGroup
    /**
     * Holds back the /slow body until a test counts it down.
     */
    private val slowBody = CountDownLatch(1)

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, read back through server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Registers a path that records the background header, sends the given status, type and
        // extra headers, and a body of "<p>path</p>" with its exact length.
        fun answer(path: String, code: Int, type: String, vararg headers: Pair<String, String>) =
            server.createContext(path) { exchange ->
                val background = exchange.requestHeaders.getFirst("X-Tordelor-Background-Load")
                backgroundHeaders.add(background)
                requests.add("$path:$background")
                exchange.responseHeaders.add("Content-Type", type)
                headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
                val body = "<p>$path</p>".toByteArray()
                exchange.sendResponseHeaders(code, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
        // /moved sends 302 to /page, so following it costs two requests, the redirect and then
        // /page.
        answer("/moved", 302, "text/html", "Location" to "/page")
        // A site root that sends signed-out users on to its home, and answers itself once they are signed in.
        server.createContext("/root") { exchange ->
            exchange.responseHeaders.add("Content-Type", "text/html")
            if (!signedIn) exchange.responseHeaders.add("Location", "/page")
            // A length of -1 sends no body: 302 with a Location while signed out, 200 once
            // signedIn is set.
            exchange.sendResponseHeaders(if (signedIn) 200 else 302, -1)
            exchange.close()
        }
        answer("/page", 200, "text/html")
        // A page whose body comes only when the test lets it.
        server.createContext("/slow") { exchange ->
            exchange.responseHeaders.add("Content-Type", "text/html")
            // Length 0 makes the body chunked; the flush sends the headers at once, so the client
            // has a response before the body exists.
            exchange.sendResponseHeaders(200, 0)
            exchange.responseBody.flush()
            // Blocks this handler thread for up to 10 seconds, waiting for the test to release the
            // body.
            slowBody.await(10, TimeUnit.SECONDS)
            exchange.responseBody.use { it.write("<p>/slow</p>".toByteArray()) }
        }
        answer("/other", 200, "text/html")
        answer("/report.pdf", 200, "application/pdf")
        answer("/events.ics", 200, "text/calendar")
        answer("/list.csv", 200, "text/csv")
        answer("/data.x", 200, "application/x-foo")
        answer("/unreachable", 601, "text/html")
        // The Location is absolute; the port is known here because create already bound the
        // socket.
        answer("/elsewhere", 600, "text/html", "Location" to "${base()}/page")
        server.start()
        // So that tab(path) builds URLs on this server.
        KgoUrlCreator.init("http", "127.0.0.1:${server.address.port}")

        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val monitor = ActivityLifecycleMonitor()
        // Marks the activity resumed in the monitor, which TransientMessageHelper is then given.
        monitor.onActivityResumed(activity)
        // The pages' screen, which the notices are told on (TransientMessageHelper).
        activity.setContentView(android.widget.FrameLayout(activity).apply { id = com.pyxismobile.iUSF2.ui.activity.R.id.contentFrame })
        // The first test watches this view for the Snackbars that are added to it.
        content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        val resources = ResourceProvider(app.resources)
        // Callbacks that do nothing, except ContentSubmitter, which passes its scope and callback
        // on to callbackIn.
        val screen = ScreenDependencies(
            scope, resources, monitor, MutableSharedFlow<activity.ActivityResult>(), TransientMessageHelper(monitor), emptyFlow(),
            MutableSharedFlow<app.pages.CachedPage>(), MutableSharedFlow<tordelor.network.PageFinished>(),
            object : UrlChangeHandler { override fun invoke(p1: String) = Unit },
            object : ContentSubmitter { override fun invoke(p1: CoroutineScope, p2: (app.callback.CallbackResult) -> Unit) = callbackIn(p1, p2) },
            object : LaunchUrlHandler { override fun invoke(p1: String, p2: Continuation<in Unit>): Any = Unit },
            monitor.lifecycleEventsFlow,
        )
        // Uses a real HttpRequestRunner, so every request reaches the local server; the hand-off
        // lambda records into handedOff.
        runner = ContentRequestRunner(
            scope, resources, HttpRequestRunner(), screen.transientMessageHelper, screen,
            ContentRequestErrorHandler(resources) { activity },
            { tab -> handedOff.add(tab) },
            { null },
        )
    }

    @After
    fun tearDown() {
        scope.cancel()
        // Stops at once, with no wait for exchanges still open.
        server.stop(0)
    }

    private fun base() = "http://127.0.0.1:${server.address.port}"

    /**
     * An absolute URL on the local server, with request params for that same URL.
     */
    private fun tab(path: String): Tab {
        val url = KgoUrlCreator.create(base() + path)!!
        return Tab(url, HttpRequestParams(url.url))
    }

    /**
     * What run returns: whether the runner reported the request shown, the holder that gets the
     * page's view model, the pipeline and the requests sent to it.
     */
    private class Run(val shown: Boolean, val holder: ViewModelListHolder, val pipeline: ContentPipeline, val recorded: List<ContentRequest>)

    /**
     * active tells the runner whether this tab is the one shown. showsPage false skips the wait
     * for a page view model, for answers that make none.
     */
    private fun run(path: String, active: Boolean, showsPage: Boolean = true, pipeline: ContentPipeline = ContentPipeline(null, ContentStackViewModel(false, "t")), holder: ViewModelListHolder = ViewModelListHolder()): Run {
        val recorded = mutableListOf<ContentRequest>()
        /**
         * Launched and idled before the request runs, so everything the runner sends to the
         * pipeline is recorded.
         */
        scope.launch { pipeline.requests.collect { recorded.add(it) } }
        shadowOf(Looper.getMainLooper()).idle()
        val shown = runBlocking {
            runner.runContentRequest(WebContentSource(tab(path), scope), holder, pipeline, { active }, { null }, {})
        }
        // The page is set up on the main thread once its body has been read.
        val until = System.currentTimeMillis() + 5000
        /**
         * A do-while, so the looper is idled at least once even when no page is awaited; it stops
         * at the first view model or after 5 seconds.
         */
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (showsPage && shown && holder.children.value == null && System.currentTimeMillis() < until)
        return Run(shown, holder, pipeline, recorded)
    }

    @Test
    fun aPageIsShownUnderItsFinalAddressAndOnlyBackgroundTabsSayTheyLoadInTheBackground() {
        // Only the tab shown tells "Updating…": a tab loading behind it would cover it.
        var told = 0
        // Counts each Snackbar added to the content view, that is, each "Updating…" notice.
        content.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) { if (child is Snackbar.SnackbarLayout) told++ }
            override fun onChildViewRemoved(parent: View, child: View) = Unit
        })
        // The front tab follows the 302: one notice, a web page, a single request recorded at
        // /page, and two requests without the background header.
        val front = run("/moved", active = true)
        assertEquals(1, told)
        assertTrue(front.shown)
        assertTrue(front.holder.children.value is WebContentViewModel)
        assertEquals(listOf(base() + "/page"), front.recorded.map { it.kgoUrl.url })
        assertEquals(listOf<String?>(null, null), backgroundHeaders)

        backgroundHeaders.clear()
        // A background tab: its one request carries header value "1", and the notice count stays
        // at 1.
        val behind = run("/page", active = false)
        assertTrue(behind.holder.children.value is WebContentViewModel)
        assertEquals(listOf<String?>("1"), backgroundHeaders)
        assertEquals(1, told)
    }

    @Test
    fun aPageThatNoLongerRedirectsIsAskedAgainInItsPlace() {
        val pipeline = ContentPipeline(null, ContentStackViewModel(false, "t"))
        pipeline.contentStack.push(tab("/root"))
        // Signed out, /root redirects to /page; signed in, the second run gets /root's own 200.
        run("/root", active = true, pipeline = pipeline)
        signedIn = true
        run("/root", active = true, pipeline = pipeline)

        // Pulled down, the page is asked at the address it shows now: it keeps its one place.
        pipeline.tabHandler.handle(tab("/root"))
        // Still one entry after the pull-down.
        assertEquals(1, pipeline.contentStack.stackSize.value)
    }

    @Test
    fun aPageLeftWhileItsBodyWasComingIsNotShownOverThePageAskedSince() {
        val pipeline = ContentPipeline(null, ContentStackViewModel(false, "t"))
        pipeline.contentStack.push(tab("/page"))
        pipeline.contentStack.push(tab("/slow"))
        // showsPage false returns as soon as runContentRequest does, while the /slow body is still
        // held.
        val left = run("/slow", active = true, showsPage = false, pipeline = pipeline)
        // Back before the body comes: the page below is asked again, and the late body is not shown.
        pipeline.contentStack.handleBackPress()
        // Lets the late body arrive only after back has been pressed.
        slowBody.countDown()
        val until = System.currentTimeMillis() + 1500
        // Pumps the looper for 1.5 seconds so a late page would have time to be set up before the
        // check.
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertNull(left.holder.children.value)
    }

    @Test
    fun theControllerLoadsEveryTabAndOnlyTheTabShownInTheForeground() {
        val app = RuntimeEnvironment.getApplication()
        // replay 1 lets tryEmit store the state with no subscriber suspending it, and hands it to
        // any collector that subscribes later.
        val states = MutableSharedFlow<PipelineState>(replay = 1)
        val tabbed = TabbedContentViewModel(emptyFlow())
        ContentPipelineController(
            scope, states, tabbed, { null }, MutableSharedFlow(), ActivityLifecycleMonitor(), runner,
            ContentRequestErrorHandler(ResourceProvider(app.resources)) { error("no dialog expected") },
            ContentRequestViewModelLookup(scope),
        )
        val pipelines = listOf("/page", "/other").map { path ->
            ContentPipeline(null, ContentStackViewModel(false, path)).also { it.contentStack.push(tab(path)) }
        }
        // Pipeline 1, /other, is the one shown, so /page loads in the background: "/page:1" and
        // "/other:null".
        states.tryEmit(PipelineState(pipelines, 1))

        val until = System.currentTimeMillis() + 5000
        // Polls until both tabs' requests reach the server, up to 5 seconds.
        while (requests.size < 2 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // One tab view model per pipeline.
        assertEquals(2, tabbed.tabViewModels.value!!.size)
        assertEquals(setOf("/page:1", "/other:null"), requests.toSet())
    }

    @Test
    fun contentTheWebViewCannotShowIsHandedOff() {
        // A PDF makes no page: the runner reports false, and the tab is handed off.
        val result = run("/report.pdf", active = true, showsPage = false)
        assertFalse(result.shown)
        assertNull(result.holder.children.value)
        assertEquals(listOf(base() + "/report.pdf"), handedOff.map { it.kgoUrl.url })
        // A calendar and a CSV are text, yet handed off too.
        assertFalse(run("/events.ics", active = true, showsPage = false).shown)
        assertFalse(run("/list.csv", active = true, showsPage = false).shown)
        assertEquals(listOf("/report.pdf", "/events.ics", "/list.csv").map { base() + it }, handedOff.map { it.kgoUrl.url })
        // An "application/x-" type is shown.
        assertTrue(run("/data.x", active = true).holder.children.value is WebContentViewModel)

        // A file linked from a page leaves that page on top, as it is shown: not loaded again.
        val linked = ContentPipeline(null, ContentStackViewModel(false, "t"))
        linked.contentStack.push(tab("/page"))
        linked.contentStack.push(tab("/report.pdf"))
        val loads = mutableListOf<String>()
        // Records every request the stack puts out on config, to show whether /page is loaded
        // again.
        scope.launch { linked.contentStack.config.collect { loads.add(it.kgoUrl.url) } }
        run("/report.pdf", active = true, showsPage = false, pipeline = linked)
        // After the hand-off only /page is left on the stack.
        assertEquals(listOf(base() + "/page"), linked.contentStack.state.value.requests.map { it.kgoUrl.url })
        // Only the file itself was loaded; /page was not asked again.
        assertEquals(listOf(base() + "/report.pdf"), loads)
        // One that a link from outside names (the stack reset for it) leaves the stack as it was.
        linked.contentStack.contentRequests.submit(tab("/report.pdf"), true)
        run("/report.pdf", active = true, showsPage = false, pipeline = linked)
        assertEquals(listOf(base() + "/page"), linked.contentStack.state.value.requests.map { it.kgoUrl.url })
        // The page put back loads again as after Back, at its place (WebRequestSetup keeps the place of that very request).
        assertSame(linked.contentStack.state.value.contentRequest, linked.contentStack.uncovered)
        // Two, the second before the first's reply came: the second gives back the first, and the first the stack before both.
        linked.contentStack.contentRequests.submit(tab("/report.pdf"), true)
        linked.contentStack.contentRequests.submit(tab("/list.csv"), true)
        run("/list.csv", active = true, showsPage = false, pipeline = linked)
        run("/report.pdf", active = true, showsPage = false, pipeline = linked)
        assertEquals(listOf(base() + "/page"), linked.contentStack.state.value.requests.map { it.kgoUrl.url })
    }

    @Test
    fun status600OpensItsLocationInThePipeline() {
        // 600 with a Location: reported shown, with no page in the holder, and /page put on the
        // pipeline's stack instead.
        val result = run("/elsewhere", active = true, showsPage = false)
        assertTrue(result.shown)
        assertNull(result.holder.children.value)
        assertEquals(base() + "/page", result.pipeline.contentStack.state.value.contentRequest?.kgoUrl?.url)
    }

    @Test
    fun status601GoesToTheErrorHandler() {
        // 601 makes no page; the error handler shows a dialog on the activity, once the looper is
        // idled.
        val result = run("/unreachable", active = true, showsPage = false)
        assertTrue(result.shown)
        assertNull(result.holder.children.value)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)

        // A link from the page shown whose redirect could not be followed: that page stays on top, for Back and a pull-down.
        val pipeline = ContentPipeline(null, ContentStackViewModel(false, "t"))
        pipeline.contentStack.push(tab("/page"))
        val page = run("/page", active = true, pipeline = pipeline)
        pipeline.contentStack.push(tab("/unreachable"))
        // Runs with the holder already showing /page, as a link followed from that page; the stack
        // afterwards holds /page alone.
        run("/unreachable", active = true, showsPage = false, pipeline = pipeline, holder = page.holder)
        assertEquals(listOf(base() + "/page"), pipeline.contentStack.state.value.requests.map { it.kgoUrl.url })
    }
}
