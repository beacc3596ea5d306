package app.modal

import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.pyxismobile.iUSF2.ui.activity.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Assert.assertFalse
import tordelor.network.HttpClientManager
import tordelor.network.PageFinished
import tordelor.network.PageData
import tordelor.network.PageResponse
import tordelor.network.PageTarget
import cache.PageCache
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.SiteServer
import welbemex.tordelor.activity.ModuleActivity
import welbemex.tordelor.activity.StandInApp
import welbemex.tordelor.activity.StandInApp.click
import welbemex.tordelor.activity.StandInServer

/**
 * Issue 9 job 2, from the app's start: the modal dialog's toolbar shows Close for a page that asks
 * for the app's own browser (_kgourl_nativebrowser=internal), and Close dismisses the dialog; with a
 * second page on the modal's stack it shows Back, which returns to the page before.
 */
@RunWith(RobolectricTestRunner::class)
class ModalCloseTest {

    @get:Rule
    val standIn = StandInServer()

    @Test
    fun theModalsCloseButtonDismissesIt() {
        val activity = StandInApp.start(standIn.server)
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val newsLink = Regex("href=\"([^\"]*/news/)\"").find(StandInApp.shownPage(activity)!!)!!.groupValues[1]
        // A log-in page opens in the modal dialog.
        val logIn = newsLink.replace("/news/", "/login/?_kgologin_action=login&_kgourl_nativebrowser=internal")
        val webView = StandInApp.webView(activity)!!
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, click(logIn)))

        // The toolbar follows the page's title, which a web view reports as the page loads; Robolectric's does not.
        var page: WebView? = null
        StandInApp.waitFor(20) { page = dialogView(activity)?.let { StandInApp.findWebView(it) }; page?.let { shadowOf(it).lastLoadDataWithBaseURL } != null }
        shadowOf(page).webViewClient.onPageFinished(page, shadowOf(page).lastLoadDataWithBaseURL.baseUrl)

        // A link to another site goes through the modal's link handlers: opened outside the app, the modal stays.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, click("https://elsewhere.example.org/page")))
        StandInApp.waitFor(5) { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        assertEquals("https://elsewhere.example.org/page", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.dataString)
        assertSame(page, dialogView(activity)?.let { StandInApp.findWebView(it) })

        // A link to a page of the site opens in the modal over the log-in page; its Back shows the log-in page again.
        // While the page is on its way, "Updating…" is told over the modal, on its window.
        val newsHeld = java.util.concurrent.CountDownLatch(1)
        StandInApp.holdRequests(standIn.server, mapOf("/news/" to newsHeld))
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, click(newsLink)))
        val modalWindow = ContentDialogFragment.getContentDialogFragment(activity)!!.dialog!!.window!!.decorView
        StandInApp.waitFor(5) { StandInApp.texts(modalWindow).contains("Updating…") }
        assertTrue(StandInApp.texts(modalWindow).toString(), StandInApp.texts(modalWindow).contains("Updating…"))
        newsHeld.countDown()
        var news: WebView? = null
        StandInApp.waitFor(20) { news = dialogView(activity)?.let { StandInApp.findWebView(it) }; shadowOf(news).lastLoadDataWithBaseURL?.data?.contains("<h1>News</h1>") == true }
        shadowOf(news).webViewClient.onPageFinished(news, shadowOf(news).lastLoadDataWithBaseURL.baseUrl)
        var back: ImageButton? = null
        StandInApp.waitFor(10) { back = navigationButton(activity, "Back"); back != null }
        // A link in News that fails (the server gone), its error cancelled: News stays shown, and Back still leaves it.
        val port = java.net.URI(standIn.server.baseUrl()).port
        standIn.server.stop()
        assertTrue(shadowOf(news).webViewClient.shouldOverrideUrlLoading(news, click(newsLink + "library")))
        StandInApp.waitFor(20) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        StandInApp.waitFor(2) { false }
        // News is not asked again (offline, its error again).
        assertFalse((ShadowDialog.getLatestDialog() as AlertDialog).isShowing)
        standIn.server = SiteServer.start(port)
        back!!.performClick()
        StandInApp.waitFor(20) { page = dialogView(activity)?.let { StandInApp.findWebView(it) }; shadowOf(page).lastLoadDataWithBaseURL?.data?.contains("<h1>News</h1>") == false }
        assertFalse(shadowOf(page).lastLoadDataWithBaseURL.data.contains("<h1>News</h1>"))
        shadowOf(page).webViewClient.onPageFinished(page, shadowOf(page).lastLoadDataWithBaseURL.baseUrl)

        var close: ImageButton? = null
        StandInApp.waitFor(10) { close = navigationButton(activity, "Close"); close != null }
        assertEquals("Close", dialogView(activity)!!.findViewById<Toolbar>(R.id.toolbar)!!.navigationContentDescription)
        assertEquals(View.VISIBLE, dialogView(activity)!!.findViewById<View>(R.id.toolbar_container)!!.visibility)
        // North is no test site: the modal's toolbar shows no test badge.
        assertEquals(View.GONE, dialogView(activity)!!.findViewById<View>(R.id.navbar_test_badge_image)!!.visibility)
        // A change of its page while it is open is told on its window, not on the tabs' behind it; closing it takes the notice along.
        HttpClientManager.backgroundCacheInterceptor.pageCallbacks!!.onPageFinished(PageFinished(shadowOf(page).lastLoadDataWithBaseURL.baseUrl))
        val modal = ContentDialogFragment.getContentDialogFragment(activity)!!.dialog!!.window!!.decorView
        StandInApp.waitFor(5) { StandInApp.texts(modal).contains("This page has been updated.") }
        assertTrue(StandInApp.texts(modal).toString(), StandInApp.texts(modal).contains("This page has been updated."))
        assertFalse(StandInApp.texts(activity.window.decorView).contains("This page has been updated."))
        close!!.performClick()
        StandInApp.waitFor(5) { ContentDialogFragment.getContentDialogFragment(activity) == null }
        assertNull(ContentDialogFragment.getContentDialogFragment(activity))
        // A change of the closed dialog's page tells nothing over the tabs.
        HttpClientManager.backgroundCacheInterceptor.pageCallbacks!!.onPageFinished(PageFinished(shadowOf(page).lastLoadDataWithBaseURL.baseUrl))
        StandInApp.waitFor(3) { StandInApp.texts(activity.window.decorView).contains("This page has been updated.") }
        assertFalse(StandInApp.texts(activity.window.decorView).contains("This page has been updated."))

        // The tab's page opened in the modal too (a link from the log-in page): refreshed by the app's client in the
        // background, the page in the modal, in front, shows the new content, as does the tab's behind it.
        val tabPage = StandInApp.webView(activity)!!
        val home = shadowOf(tabPage).lastLoadDataWithBaseURL.baseUrl
        assertTrue(shadowOf(tabPage).webViewClient.shouldOverrideUrlLoading(tabPage, click(logIn)))
        var login: WebView? = null
        StandInApp.waitFor(20) { login = dialogView(activity)?.let { StandInApp.findWebView(it) }; login?.let { shadowOf(it).lastLoadDataWithBaseURL } != null }
        assertTrue(shadowOf(login).webViewClient.shouldOverrideUrlLoading(login, click(home)))
        var twice: WebView? = null
        StandInApp.waitFor(20) { twice = dialogView(activity)?.let { StandInApp.findWebView(it) }; twice !== login && shadowOf(twice).lastLoadDataWithBaseURL?.data?.contains("Welcome") == true }
        val refreshed = PageData(home, home, "<p>Welcome back</p>", "text/html", "utf-8")
        HttpClientManager.backgroundCacheInterceptor.pageCallbacks!!.onPageResponse(PageResponse(PageTarget(PageCache.forPage(home)?.pageId), refreshed))
        StandInApp.waitFor(5) { shadowOf(twice).lastLoadDataWithBaseURL.data.contains("Welcome back") && shadowOf(tabPage).lastLoadDataWithBaseURL.data.contains("Welcome back") }
        assertSame(twice, dialogView(activity)?.let { StandInApp.findWebView(it) })
        assertTrue(shadowOf(tabPage).lastLoadDataWithBaseURL.data.contains("Welcome back"))
        assertTrue(shadowOf(twice).lastLoadDataWithBaseURL.data.contains("Welcome back"))

        // The modal's page shows a full-screen view (a video), and the phone may turn; Back closes the modal: the page
        // is told its view is gone, and the phone is held upright again for the tabs.
        var hidden = 0
        shadowOf(twice).webChromeClient!!.onShowCustomView(View(activity)) { hidden++ }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)
        ContentDialogFragment.getContentDialogFragment(activity)!!.dialog!!.onBackPressed()
        StandInApp.waitFor(5) { ContentDialogFragment.getContentDialogFragment(activity) == null }
        assertNull(ContentDialogFragment.getContentDialogFragment(activity))
        assertEquals(1, hidden)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
    }

    private fun dialogView(activity: ModuleActivity): View? = ContentDialogFragment.getContentDialogFragment(activity)?.view

    private fun navigationButton(activity: ModuleActivity, description: String): ImageButton? {
        val toolbar = dialogView(activity)?.findViewById<Toolbar>(R.id.toolbar) ?: return null
        return (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>()
            .firstOrNull { it.contentDescription == description }
    }
}
