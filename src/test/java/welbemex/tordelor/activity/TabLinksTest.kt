package welbemex.tordelor.activity

import android.app.DownloadManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import app.content.ContentPipelineController
import com.pyxismobile.iUSF2.ui.activity.R
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import welbemex.tordelor.activity.StandInApp.click
import org.robolectric.Shadows.shadowOf
import toolbar.BackNavigation
import toolbar.ToolbarViewModel

/**
 * Issue 7 job 2: a link in a tab's page opens in that tab; back closes a full-screen view, then
 * returns to the page before it.
 * Issue 13 job 1: a link of another scheme goes to its handler (a calendar is downloaded).
 */
@RunWith(RobolectricTestRunner::class)
class TabLinksTest {

    @get:Rule
    val standIn = StandInServer()
    private val server get() = standIn.server

    @Test
    fun aLinkOpensInTheTabAndBackReturns() {
        val activity = StandInApp.start(server)
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val home = StandInApp.shownPage(activity)!!
        val newsLink = Regex("href=\"([^\"]*/news/)\"").find(home)!!.groupValues[1]

        // The page's web view asks the app what to do with the link.
        val webView = StandInApp.webView(activity)!!
        // The user has read down the page before tapping the link.
        webView.scrollY = 400
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, click(newsLink)))
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("Library opens late") == true }
        assertTrue(StandInApp.shownPage(activity), StandInApp.shownPage(activity)!!.contains("Library opens late"))
        // Once the web view has finished the page, a page above the tab's root gives the toolbar
        // the back arrow.
        val newsView = StandInApp.webView(activity)!!
        shadowOf(newsView).webViewClient.onPageFinished(newsView, newsLink)
        val toolbar = activity.component.contentViewModel().toolbarState.value as ToolbarViewModel
        StandInApp.waitFor(5) { toolbar.navigationActionState.value is BackNavigation }
        assertTrue(toolbar.navigationActionState.value is BackNavigation)
        // The user reads down the news too before going back.
        newsView.scrollY = 300
        shadowOf(Looper.getMainLooper()).idle()

        // A page's full-screen view (a video) covers the screen; back closes it first.
        val video = View(activity)
        var hidden = 0
        shadowOf(newsView).webChromeClient!!.onShowCustomView(video) { hidden++ }
        val fullScreen = activity.findViewById<ViewGroup>(R.id.screen_view_model_custom_view)!!
        assertEquals(View.VISIBLE, fullScreen.visibility)
        assertSame(video, fullScreen.getChildAt(0))
        activity.onBackPressed()
        assertEquals(View.GONE, fullScreen.visibility)
        // The page is told its view is gone, and a phone is held upright again.
        assertEquals(1, hidden)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertTrue(StandInApp.shownPage(activity)!!.contains("Library opens late"))

        activity.onBackPressed()
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        assertTrue(StandInApp.shownPage(activity), StandInApp.shownPage(activity)!!.contains("Welcome"))
        assertTrue(!activity.isFinishing)
        // The page shown names the toolbar; the page left, finishing late in its own web view, does not.
        val homeView = StandInApp.webView(activity)!!
        shadowOf(homeView).webViewClient.onPageFinished(homeView, shadowOf(homeView).lastLoadDataWithBaseURL.baseUrl)
        // The page before it shows again where it was left.
        StandInApp.waitFor(2) { homeView.scrollY == 400 }
        assertEquals(400, homeView.scrollY)
        // Robolectric's web view gives its address as its title.
        val homeTitle = homeView.title
        StandInApp.waitFor(5) { toolbar.customTitleState.value == homeTitle }
        shadowOf(newsView).webViewClient.onPageFinished(newsView, newsLink)
        StandInApp.waitFor(2) { toolbar.customTitleState.value != homeTitle }
        assertEquals(homeTitle, toolbar.customTitleState.value)
        // The page left keeps its web view, whose script (a timer, a meta refresh) may still move it: that does not
        // open over the page shown.
        val stack = (activity.component.dependencies.getContentNavigator().pipelineState.value as app.content.PipelineState).pipelines[0].contentStack
        fun byScript(url: String) = object : android.webkit.WebResourceRequest by click(url) {
            override fun hasGesture() = false
        }
        shadowOf(newsView).webViewClient.shouldOverrideUrlLoading(newsView, byScript(newsLink.replace("/news/", "/events/")))
        StandInApp.waitFor(2) { stack.stackSize.value > 1 }
        assertEquals(1, stack.stackSize.value)
        assertTrue(StandInApp.shownPage(activity)!!.contains("Welcome"))
        // Nor does it open another site's page outside the app.
        val started = shadowOf(RuntimeEnvironment.getApplication()).apply { clearNextStartedActivities() }
        shadowOf(newsView).webViewClient.shouldOverrideUrlLoading(newsView, byScript("https://elsewhere.example.org/page"))
        StandInApp.waitFor(2) { started.peekNextStartedActivity() != null }
        assertNull(started.peekNextStartedActivity())

        val calendar = newsLink.replace("http://", "webcal://").replace("/news/", "/events/calendar.ics")
        assertTrue(shadowOf(StandInApp.webView(activity)!!).webViewClient.shouldOverrideUrlLoading(webView, click(calendar)))
        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        StandInApp.waitFor(5) { downloads.requestCount > 0 }
        assertEquals(calendar.replace("webcal://", "https://"), shadowOf((0L..9L).firstNotNullOf { downloads.getRequest(it) }).uri.toString())

        // A data: link, which the app's data: handler leaves alone, is left to the web view to show.
        val page = StandInApp.webView(activity)!!
        assertFalse(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, click("data:text/html,<p>Hi</p>")))
        // A phone number as pages write it, which the web view hands on with its spaces, goes to the phone's app.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        app.clearNextStartedActivities()
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, click("tel:+1 555 123 4567")))
        assertEquals("+1 555 123 4567", app.nextStartedActivity?.data?.schemeSpecificPart)

        // A link tapped again while its page is still on its way (the first load given up for the second) opens once.
        val tappedTwice = StandInApp.webView(activity)!!
        shadowOf(tappedTwice).webViewClient.shouldOverrideUrlLoading(tappedTwice, click(newsLink))
        val looper = shadowOf(Looper.getMainLooper())
        val controller = activity.component.dependencies.pipelineControllerLazy.value as ContentPipelineController
        val until = System.currentTimeMillis() + 5000
        // Its request is on its way, its reply not yet taken.
        while (!controller.pipelines[0].isLoadingContent && System.currentTimeMillis() < until) if (looper.isIdle) Thread.sleep(1) else looper.runOneTask()
        shadowOf(tappedTwice).webViewClient.shouldOverrideUrlLoading(tappedTwice, click(newsLink))
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("Library opens late") == true }
        assertTrue(StandInApp.shownPage(activity)!!.contains("Library opens late"))
        assertEquals(2, stack.stackSize.value)
        // The news, opened anew by its link, starts at its top, not where it was left before Back.
        val newsAgain = StandInApp.webView(activity)!!
        shadowOf(newsAgain).webViewClient.onPageFinished(newsAgain, newsLink)
        StandInApp.waitFor(2) { newsAgain.scrollY != 0 }
        assertEquals(0, newsAgain.scrollY)
        activity.onBackPressed()
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("Welcome") == true }

        // Back at the first tab's root leaves the app.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
