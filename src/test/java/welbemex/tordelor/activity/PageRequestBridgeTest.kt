package welbemex.tordelor.activity

import app.content.NavigationRequestListener
import app.webrequest.WebRequestBridge
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.activity.StandInApp.click

/** Issue 13 job 4: a page's script navigation reaches the tab's link handling through its `webRequest` bridge. */
@RunWith(RobolectricTestRunner::class)
class PageRequestBridgeTest {

    @get:Rule
    val standIn = StandInServer()

    @Test
    fun aScriptNavigationIsTakenAsThePagesOwnLoad() {
        val activity = StandInApp.start(standIn.server)
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val newsLink = Regex("href=\"([^\"]*/news/)\"").find(StandInApp.shownPage(activity)!!)!!.groupValues[1]
        val webView = StandInApp.webView(activity)!!

        // What the page reaches as window.webRequest: it tells of its script's navigation first.
        val bridge = shadowOf(webView).getJavascriptInterface("webRequest") as WebRequestBridge
        bridge.navigation(newsLink)
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, click(newsLink)))

        // The tab's web content handler read the bridge's news and took the link as that navigation.
        val listener = bridge.listener as NavigationRequestListener
        StandInApp.waitFor(5) { listener.isLoading }
        assertTrue(listener.isLoading)
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("Library opens late") == true }
        assertTrue(StandInApp.shownPage(activity)!!.contains("Library opens late"))
    }
}
