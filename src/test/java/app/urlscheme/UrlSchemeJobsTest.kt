/*
 * Builds the handler chain from UrlSchemeHandlers.create, wiring in a real ContentDownloader, a
 * ContentStackViewModel and a NavigationRequestListener. Each test sends a Tab through
 * handleContentRequest and checks both the returned result and its side effects, such as a started
 * activity. setUp starts SiteServer and points KgoUrlCreator at the server's host and port. It
 * runs coroutines on a Main-dispatched supervisor scope and registers the ActivityLifecycleMonitor
 * before an activity is built. It then clears PluginRegistry so that no plugin takes external
 * links. tearDown cancels the scope before stopping the server.
 */
package app.urlscheme

import activity.ActivityLifecycleMonitor
import android.app.Application
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.content.ContentDownloader
import app.content.NavigationRequestListener
import app.content.Tab
import app.download.DownloadManagerFacade
import app.download.DownloadResultHandler
import app.snackbar.SnackbarHelper
import app.stack.ContentStackViewModel
import handler.ChainedContentRequestHandler
import kgourl.KgoUrlCreator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import result.ContentRequestResult
import stubs.SiteServer
import tordelor.auth.PluginRegistry
import tordelor.network.HttpRequestParams

/** The scheme handlers that need the app's downloader, plugins and web content, run through the chain the factory builds. */
// The chain is under test, not the app's start-up, so a plain Application stands in.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UrlSchemeJobsTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var server: SiteServer
    private lateinit var scope: CoroutineScope
    private lateinit var activity: AppCompatActivity
    /**
     * Shared with the chain; a test pushes a page here to make it the current one that links are
     * judged against.
     */
    private val stack = ContentStackViewModel(false, "0")
    private val listener = NavigationRequestListener()
    /**
     * Collects each int the chain passes to its toast callback.
     */
    private val toasts = mutableListOf<Int>()
    private lateinit var chain: ChainedContentRequestHandler

    @Before
    fun setUp() {
        server = SiteServer.start(0)
        KgoUrlCreator.init("http", server.baseUrl().removePrefix("http://").substringBefore('/'))
        // SupervisorJob keeps one failed child from cancelling the rest, and Dispatchers.Main runs
        // on Robolectric's main looper.
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        val monitor = ActivityLifecycleMonitor()
        // Registered before the activity is built, so the monitor receives that activity's
        // lifecycle callbacks.
        app.registerActivityLifecycleCallbacks(monitor)
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The SnackbarHelper lambda reads the activity field when called, which is already
        // assigned on the line above.
        val downloader = ContentDownloader(app, scope, DownloadManagerFacade(app), DownloadResultHandler(app), SnackbarHelper { activity })
        chain = UrlSchemeHandlers.create(app, monitor, {}, downloader, stack, listener, { toasts += it })
        // Cleared after the chain is built, so the external link in the first test finds no plugin
        // and reaches the default handler.
        PluginRegistry.pluginsByName.clear()
    }

    @After
    fun tearDown() {
        scope.cancel()
        server.stop()
    }

    /**
     * Origin defaults to LINK; the page-to-page test re-sends the same URL with MENU to compare.
     */
    private fun request(url: String, origin: Tab.Origin = Tab.Origin.LINK) =
        Tab(KgoUrlCreator.create(url)!!, HttpRequestParams(url), null, null, origin)

    @Test
    fun anExternalLinkWithoutAPluginFallsBackToTheDefault() {
        // A host other than the one KgoUrlCreator was given, so the URL counts as external.
        val req = request("https://elsewhere.example.org/page")
        assertSame(ContentRequestResult.Handled.INSTANCE, chain.handleContentRequest(req))
        // The default handler opens it outside the app.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://elsewhere.example.org/page", opened.dataString)
    }

    @Test
    fun aPageToPageLinkWithAParentIsLeftToThePage() {
        // Puts the parent page on the stack so it is the page the link comes from.
        stack.push(request("/campus/news/"))
        val parent = KgoUrlCreator.create("/campus/news/")!!.url
        // The parent URL is percent-encoded as a query value; _kgourl_navigationparent names the
        // page now on the stack.
        val link = request("/campus/news/item?_kgourl_navigationparent=" + java.net.URLEncoder.encode(parent, "UTF-8"))

        // A LINK whose named parent is on the stack gives Ignored, so no handler in the chain acts
        // on it.
        assertSame(ContentRequestResult.Ignored.INSTANCE, chain.handleContentRequest(link))
        // Same URL and request params, only the origin changed to MENU.
        val fromMenu = Tab(link.kgoUrl, link.requestParams, null, null, Tab.Origin.MENU)
        // From the menu the same link is Forwarded with that tab and false, compared with equals.
        assertEquals(ContentRequestResult.Forwarded(fromMenu, false), chain.handleContentRequest(fromMenu))
    }
}
