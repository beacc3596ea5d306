package welbemex.tordelor.activity

import android.graphics.Color
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pyxismobile.iUSF2.ui.activity.R
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import app.content.PipelineState
import cache.PageCache
import tordelor.network.HttpClientManager
import tordelor.network.PageData
import tordelor.network.PageFinished
import tordelor.network.PageResponse
import tordelor.network.PageTarget
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Issue 8 job 3: a page takes the site's background colour, keeps its scroll position when its tab
 * is shown again, and pulling it down loads it again in its place; a page the app's client
 * refreshed in the background shows its new content (also when its tab is shown again, after a while hidden), and one the client saw change offers to load it again.
 */
@RunWith(RobolectricTestRunner::class)
class PageRefreshTest {

    @get:Rule
    val standIn = StandInServer()

    @Test
    fun aPageKeepsItsPlaceAndPullingItDownLoadsItAgain() {
        val screen = StandInApp.launch(standIn.server)
        val activity = screen.get()
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        // The app's client saw the page change on the server: a notice above the tabs offers to load it again.
        val first = StandInApp.webView(activity)!!
        HttpClientManager.backgroundCacheInterceptor.pageCallbacks!!.onPageFinished(PageFinished(shadowOf(first).lastLoadDataWithBaseURL.baseUrl))
        StandInApp.waitFor(5) { StandInApp.noticeAboveTabBar(activity.window.decorView) }
        assertTrue(StandInApp.texts(activity.window.decorView).contains("This page has been updated."))
        assertTrue(StandInApp.noticeAboveTabBar(activity.window.decorView))
        activity.findViewById<android.widget.Button>(R.id.snackbar_action)!!.performClick()
        StandInApp.waitFor(10) { StandInApp.webView(activity) !== first && StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val webView = StandInApp.webView(activity)!!
        assertNotSame(first, webView)
        // stubs/site.json: body_background_color #FFFFFF.
        StandInApp.waitFor(5) { shadowOf(webView).backgroundColor == Color.WHITE }
        assertEquals(Color.WHITE, shadowOf(webView).backgroundColor)

        // Scrolled down, another tab, then back: the page is where it was left.
        webView.scrollY = 240
        val bar = activity.findViewById<ViewGroup>(R.id.bottomNavigation)!!.getChildAt(0) as BottomNavigationView
        bar.selectedItemId = bar.menu.getItem(1).itemId
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("Library opens late") == true }
        val hidden = shadowOf(StandInApp.webView(activity)!!).lastLoadDataWithBaseURL.baseUrl
        bar.selectedItemId = bar.menu.getItem(0).itemId
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val again = StandInApp.webView(activity)!!
        assertEquals(240, again.scrollY)
        // A change of the page in the tab now hidden tells nothing over the tab shown.
        HttpClientManager.backgroundCacheInterceptor.pageCallbacks!!.onPageFinished(PageFinished(hidden))
        StandInApp.waitFor(2) { StandInApp.texts(activity.window.decorView).contains("This page has been updated.") }
        assertFalse(StandInApp.texts(activity.window.decorView).contains("This page has been updated."))

        // Pulled down: the page is asked again and shown in a new web view.
        assertTrue(StandInApp.pullDown(again).isRefreshing)
        StandInApp.waitFor(10) { StandInApp.webView(activity) !== again && StandInApp.shownPage(activity)?.contains("Welcome") == true }
        assertNotSame(again, StandInApp.webView(activity))
        assertTrue(StandInApp.shownPage(activity)!!.contains("Welcome"))

        // Refreshed by the app's client in the background (the stand-in gives its pages no id, so the
        // interceptor names none): the new content shows in the same web view.
        val shown = StandInApp.webView(activity)!!
        val url = shadowOf(shown).lastLoadDataWithBaseURL.baseUrl
        val refreshed = PageData(url, url, "<p>Welcome back</p>", "text/html", "utf-8")
        HttpClientManager.backgroundCacheInterceptor.pageCallbacks!!.onPageResponse(PageResponse(PageTarget(PageCache.forPage(url)?.pageId), refreshed))
        StandInApp.waitFor(5) { StandInApp.shownPage(activity)?.contains("Welcome back") == true }
        assertSame(shown, StandInApp.webView(activity))
        assertTrue(StandInApp.shownPage(activity)!!.contains("Welcome back"))
        // Another tab, then back: the page shows its refreshed content again, not the content first fetched.
        bar.selectedItemId = bar.menu.getItem(1).itemId
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("Library opens late") == true }
        bar.selectedItemId = bar.menu.getItem(0).itemId
        StandInApp.waitFor(10) { StandInApp.webView(activity) !== shown && StandInApp.shownPage(activity)?.contains("Welcome") == true }
        assertTrue(StandInApp.shownPage(activity)!!.contains("Welcome back"))
        // Refreshed while its tab has been hidden for a while (the clock moved on by seconds): shown refreshed when back.
        bar.selectedItemId = bar.menu.getItem(1).itemId
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("Library opens late") == true }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        val later = PageData(url, url, "<p>Welcome once more</p>", "text/html", "utf-8")
        HttpClientManager.backgroundCacheInterceptor.pageCallbacks!!.onPageResponse(PageResponse(PageTarget(PageCache.forPage(url)?.pageId), later))
        bar.selectedItemId = bar.menu.getItem(0).itemId
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("Welcome once more") == true }
        assertTrue(StandInApp.shownPage(activity)!!.contains("Welcome once more"))
        val back = StandInApp.webView(activity)!!

        // A page reached through a redirect (the site's root, to its home) keeps its one place on the
        // tab's stack when pulled down.
        shadowOf(back).webViewClient.shouldOverrideUrlLoading(back, StandInApp.click(standIn.server.baseUrl() + "/north/"))
        StandInApp.waitFor(10) { StandInApp.webView(activity) !== back && StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val redirected = StandInApp.webView(activity)!!
        val stack = (activity.component.dependencies.getContentNavigator().pipelineState.value as PipelineState).pipelines[0].contentStack
        val places = stack.stackSize.value
        // An anchor in it stays in the page.
        val anchor = StandInApp.click(shadowOf(redirected).lastLoadDataWithBaseURL.baseUrl + "#top")
        assertFalse(shadowOf(redirected).webViewClient.shouldOverrideUrlLoading(redirected, anchor))
        StandInApp.pullDown(redirected)
        StandInApp.waitFor(10) { StandInApp.webView(activity) !== redirected && StandInApp.shownPage(activity)?.contains("Welcome") == true }
        assertNotSame(redirected, StandInApp.webView(activity))
        assertEquals(places, stack.stackSize.value)

        // Reached again after another page (an equal request, whose redirect was seen the first time): the same.
        val pulled = StandInApp.webView(activity)!!
        shadowOf(pulled).webViewClient.shouldOverrideUrlLoading(pulled, StandInApp.click(standIn.server.baseUrl() + "/north/news/"))
        StandInApp.waitFor(10) { StandInApp.webView(activity) !== pulled && StandInApp.shownPage(activity)?.contains("<h1>News</h1>") == true }
        val news = StandInApp.webView(activity)!!
        shadowOf(news).webViewClient.shouldOverrideUrlLoading(news, StandInApp.click(standIn.server.baseUrl() + "/north/"))
        StandInApp.waitFor(10) { StandInApp.webView(activity) !== news && StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val again2 = StandInApp.webView(activity)!!
        val placesAgain = stack.stackSize.value
        StandInApp.pullDown(again2)
        StandInApp.waitFor(10) { StandInApp.webView(activity) !== again2 && StandInApp.shownPage(activity)?.contains("Welcome") == true }
        assertEquals(placesAgain, stack.stackSize.value)

        // A page left by Back tells nothing of its change over the page shown in its place.
        val home = StandInApp.webView(activity)!!
        shadowOf(home).webViewClient.shouldOverrideUrlLoading(home, StandInApp.click(standIn.server.baseUrl() + "/north/news/"))
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("<h1>News</h1>") == true }
        val left = shadowOf(StandInApp.webView(activity)!!).lastLoadDataWithBaseURL.baseUrl
        activity.onBackPressed()
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        HttpClientManager.backgroundCacheInterceptor.pageCallbacks!!.onPageFinished(PageFinished(left))
        StandInApp.waitFor(3) { StandInApp.texts(activity.window.decorView).contains("This page has been updated.") }
        assertFalse(StandInApp.texts(activity.window.decorView).contains("This page has been updated."))

        // Pulled down after an anchor in it (the web view then reports the page with the anchor's fragment): the
        // page keeps its one place.
        val shownHome = StandInApp.webView(activity)!!
        val toTop = shadowOf(shownHome).lastLoadDataWithBaseURL.baseUrl + "#top"
        assertFalse(shadowOf(shownHome).webViewClient.shouldOverrideUrlLoading(shownHome, StandInApp.click(toTop)))
        shadowOf(shownHome).webViewClient.onPageFinished(shownHome, toTop)
        StandInApp.pullDown(shownHome)
        StandInApp.waitFor(10) { StandInApp.webView(activity) !== shownHome && StandInApp.shownPage(activity)?.contains("Welcome") == true }
        assertNotSame(shownHome, StandInApp.webView(activity))
        assertEquals(placesAgain, stack.stackSize.value)

        // Pulled down with the server out of reach: after the error, the page stays and its spinner stops.
        val offline = StandInApp.webView(activity)!!
        standIn.server.stop()
        val swipe = StandInApp.pullDown(offline)
        assertTrue(swipe.isRefreshing)
        StandInApp.waitFor(15) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        StandInApp.waitFor(5) { !swipe.isRefreshing }
        assertSame(offline, StandInApp.webView(activity))
        assertFalse(swipe.isRefreshing)
        assertEquals(placesAgain, stack.stackSize.value)
        // A link that fails leaves the page shown on top of its stack, for Back and the next pull-down.
        shadowOf(offline).webViewClient.shouldOverrideUrlLoading(offline, StandInApp.click(standIn.server.baseUrl() + "/north/news/"))
        StandInApp.waitFor(15) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        StandInApp.waitFor(5) { stack.stackSize.value == placesAgain }
        assertEquals(placesAgain, stack.stackSize.value)
        // The page that stayed after the failed pull-down still tells of its change, and a change told while the app
        // is in the background is there on return.
        screen.pause().stop()
        HttpClientManager.backgroundCacheInterceptor.pageCallbacks!!.onPageFinished(PageFinished(shadowOf(offline).lastLoadDataWithBaseURL.baseUrl))
        StandInApp.waitFor(2) { false }
        screen.start().resume()
        StandInApp.waitFor(5) { StandInApp.texts(activity.window.decorView).contains("This page has been updated.") }
        assertTrue(StandInApp.texts(activity.window.decorView).contains("This page has been updated."))
        // A link followed in the page instead (the server back): the linked page comes, and its "Updating…", told while
        // the notice was on its way out, goes with the load.
        standIn.server = stubs.SiteServer.start(java.net.URI(standIn.server.baseUrl()).port)
        shadowOf(offline).webViewClient.shouldOverrideUrlLoading(offline, StandInApp.click(standIn.server.baseUrl() + "/north/news/"))
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("<h1>News</h1>") == true }
        assertTrue(StandInApp.shownPage(activity)!!.contains("<h1>News</h1>"))
        StandInApp.waitFor(5) { !StandInApp.texts(activity.window.decorView).contains("Updating…") }
        assertFalse(StandInApp.texts(activity.window.decorView).toString(), StandInApp.texts(activity.window.decorView).contains("Updating…"))
    }
}
