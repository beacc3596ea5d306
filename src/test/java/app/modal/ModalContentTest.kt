package app.modal

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.content.Tab
import components.ScreenComponentsProvider
import java.net.URI
import kgourl.ApiConfig
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.SiteServer
import tordelor.network.HttpRequestParams
import welbemex.tordelor.activity.StandInApp
import welbemex.tordelor.application.TordelorApplication

/** Issue 13, job 2: a request shown in the modal opens ContentDialogFragment with its page. */
@RunWith(RobolectricTestRunner::class)
class ModalContentTest {

    private lateinit var server: SiteServer
    /**
     * The cast throws ClassCastException unless the runner builds the application as a
     * TordelorApplication.
     */
    private val app get() = RuntimeEnvironment.getApplication() as TordelorApplication

    @Before
    fun startTheStandIn() {
        server = SiteServer.start(0)
    }

    @After
    fun stop() {
        // Clears Koin's global context, so the next test's application can start its own.
        stopKoin()
        server.stop()
    }

    private fun online() {
        // Online, and the server-URL setting names the stand-in's site: its config then arrives.
        StandInApp.pointAt(server)
    }

    /**
     * Builds a request under the site's north root; for example, "events/" gives baseUrl +
     * "/north/events/". ApiConfig.resolve must return a config for that URL, or !! throws.
     */
    private fun page(path: String): Tab {
        val url = server.baseUrl() + "/north/" + path
        return Tab(ApiConfig.resolve(url)!!, HttpRequestParams(url))
    }

    @Test
    fun aDismissedDialogIsNotHandedBackToTheNextRequest() {
        online()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val presenter = ScreenComponentsProvider.get(app).getContentPresenter()
        presenter.show(page("events/"))
        waitFor(20) { shownPage(activity)?.contains("Concert on Friday") == true }
        val first = ContentDialogFragment.getContentDialogFragment(activity)!!

        first.dismiss()
        // Runs the dismissal on the main looper before the next show, so the presenter cannot find
        // and reuse the dismissed fragment.
        ShadowLooper.idleMainLooper()
        presenter.show(page("news/library"))
        waitFor(20) { shownPage(activity)?.contains("stays open until midnight") == true }

        val second = ContentDialogFragment.getContentDialogFragment(activity)
        // The second fragment must be a different object from the first, and it must be added.
        assertTrue(second != null && second !== first && second.isAdded)
        assertTrue(shownPage(activity).toString(), shownPage(activity)!!.contains("stays open until midnight"))

        // Its next page fails (the server is down): the error's Retry, once the server is back, shows it.
        val port = URI(server.baseUrl()).port
        // The port is kept so that the restarted server answers at the same URLs the app already
        // knows.
        server.stop()
        presenter.show(page("news/"))
        waitFor(20) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val error = ShadowDialog.getLatestDialog() as AlertDialog
        server = SiteServer.start(port)
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor(20) { shownPage(activity)?.contains("<h1>News</h1>") == true }
        assertTrue(shownPage(activity).toString(), shownPage(activity)!!.contains("<h1>News</h1>"))

        // Pulled down with the server out of reach again: after Cancel, the page stays and its spinner stops.
        val news = ContentDialogFragment.getContentDialogFragment(activity)!!.view!!.let { StandInApp.findWebView(it) }!!
        server.stop()
        val swipe = news.parent as SwipeRefreshLayout
        swipe.isRefreshing = true // as the pull-down gesture does, before it tells the listener
        StandInApp.pullDown(news)
        // getLatestDialog still returns the earlier error dialog until a new one appears, so the
        // wait checks for a different dialog.
        waitFor(20) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { it !== error && it.isShowing } == true }
        waitFor(5) { !swipe.isRefreshing } // as the error is told, before its answer
        assertFalse(swipe.isRefreshing)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor(5) { !swipe.isRefreshing }
        // The same web view object shows that Cancel left the page as it was, without rebuilding
        // it.
        assertTrue(ContentDialogFragment.getContentDialogFragment(activity)!!.view!!.let { StandInApp.findWebView(it) } === news)
        assertFalse(swipe.isRefreshing)
    }

    private fun shownPage(activity: AppCompatActivity): String? =
        ContentDialogFragment.getContentDialogFragment(activity)?.view
            ?.let { StandInApp.findWebView(it) }
            ?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }

    /**
     * Polls every 20 ms until done() is true; for example, 20 seconds gives a 20000 ms deadline.
     * On timeout it returns without failing, so the assertion that follows each wait reports the
     * failure.
     */
    private fun waitFor(seconds: Int, done: () -> Boolean) {
        val until = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }
}
