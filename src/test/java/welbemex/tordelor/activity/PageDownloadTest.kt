package welbemex.tordelor.activity

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebView
import android.widget.TextView
import app.modal.ContentDialogFragment
import com.pyxismobile.iUSF2.ui.activity.R
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDownloadManager

/** Issue 8 job 4: a download a page starts goes to the download manager, and snackbars say so and how it ends. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageDownloadTest.MediaTypeShadowDownloadManager::class])
class PageDownloadTest {

    /** Robolectric's download records have no media type, which a device's download manager gives. */
    @Implements(DownloadManager::class)
    class MediaTypeShadowDownloadManager : ShadowDownloadManager() {
        @Implementation
        protected fun getMimeTypeForDownloadedFile(id: Long): String = "application/pdf"
    }

    @get:Rule
    val standIn = StandInServer()

    @Test
    fun aPagesDownloadGoesToTheDownloadManager() {
        val screen = StandInApp.launch(standIn.server)
        val activity = screen.get()
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val webView = StandInApp.webView(activity)!!
        val report = URI(shadowOf(webView).lastLoadDataWithBaseURL.baseUrl).resolve("report.pdf").toString()

        android.webkit.CookieManager.getInstance().setCookie(report, "visit=1")
        shadowOf(webView).downloadListener.onDownloadStart(report, "Mozilla/5.0", "attachment", "application/pdf", 1024)
        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        StandInApp.waitFor(5) { downloads.requestCount > 0 && StandInApp.texts(activity.window.decorView).contains("Downloading report.pdf") }
        val request = shadowOf((0L..9L).firstNotNullOf { downloads.getRequest(it) })
        assertEquals(report, request.uri.toString())
        // With the page's cookies (a signed-in session's file).
        assertTrue(request.requestHeaders.toString(), request.requestHeaders.any { it.first == "Cookie" && "visit=1" in it.second })
        // The download manager's notification names the file as the notice does.
        assertEquals("report.pdf", request.title.toString())
        assertTrue(StandInApp.texts(activity.window.decorView).contains("Downloading report.pdf"))
        // The notice leaves the tabs free.
        StandInApp.waitFor(5) { StandInApp.noticeAboveTabBar(activity.window.decorView) }
        assertTrue(StandInApp.noticeAboveTabBar(activity.window.decorView))

        // The download manager gives up: the app hears of it and says so (it listens from the download's start).
        val app = shadowOf(activity.application)
        fun listening() = app.registeredReceivers.any { it.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE) }
        StandInApp.waitFor(5) { listening() }
        request.status = DownloadManager.STATUS_FAILED
        // Its notice waits its turn while the start's notice leaves (held here, as a device takes its time), and
        // a garbage collection meanwhile must not lose it.
        ShadowChoreographer.setPaused(true)
        activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.id))
        StandInApp.waitFor(2) { System.gc(); false }
        ShadowChoreographer.setPaused(false)
        StandInApp.waitForImage(5) { StandInApp.texts(activity.window.decorView).contains("Could not download report.pdf") }
        assertTrue(StandInApp.texts(activity.window.decorView).contains("Could not download report.pdf"))

        // A download that ends well is told with an Open button, which hands the file to a viewer.
        shadowOf(webView).downloadListener.onDownloadStart(report.replace("report", "timetable"), "Mozilla/5.0", "attachment", "application/pdf", 1024)
        StandInApp.waitFor(5) { listening() }
        val timetable = shadowOf((request.id + 1..request.id + 9).firstNotNullOf { downloads.getRequest(it) })
        timetable.status = DownloadManager.STATUS_SUCCESSFUL
        activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, timetable.id))
        StandInApp.waitFor(5) { StandInApp.texts(activity.window.decorView).contains("Downloaded timetable.pdf") }
        // On failure, what the screen shows in its place.
        assertTrue(StandInApp.texts(activity.window.decorView).toString(), StandInApp.texts(activity.window.decorView).contains("Downloaded timetable.pdf"))
        val open = activity.window.decorView.findViewById<TextView>(R.id.snackbar_action)!!
        assertEquals("Open", open.text.toString())
        open.performClick()
        val viewer = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("application/pdf", viewer.type)
        assertTrue(viewer.data.toString(), viewer.data.toString().endsWith("/${timetable.id}"))

        // A file the page's script made (a blob: address), which the download manager does not take, is told as not downloaded.
        val blob = "blob:" + report.replace("report.pdf", "0f8e5c2a")
        shadowOf(webView).downloadListener.onDownloadStart(blob, "Mozilla/5.0", "attachment", "text/csv", 12)
        val notice = "Could not download " + URLUtil.guessFileName(blob, null, null)
        StandInApp.waitFor(5) { StandInApp.texts(activity.window.decorView).contains(notice) }
        assertTrue(StandInApp.texts(activity.window.decorView).contains(notice))

        // The user leaves the app while a download runs, and it ends meanwhile: the app tells of it on return.
        screen.pause().stop()
        shadowOf(webView).downloadListener.onDownloadStart(report.replace("report", "menu"), "Mozilla/5.0", "attachment", "application/pdf", 1024)
        StandInApp.waitFor(5) { downloads.requestCount == 3 && listening() }
        val menu = shadowOf((timetable.id + 1..timetable.id + 9).firstNotNullOf { downloads.getRequest(it) })
        menu.status = DownloadManager.STATUS_FAILED
        activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, menu.id))
        StandInApp.waitFor(1) { false }
        screen.start().resume()
        StandInApp.waitFor(5) { StandInApp.texts(activity.window.decorView).contains("Could not download menu.pdf") }
        assertTrue(StandInApp.texts(activity.window.decorView).contains("Could not download menu.pdf"))

        // A download from a page in the modal, a window over the whole tabs' screen: its notices are told over the modal.
        val newsLink = Regex("href=\"([^\"]*/news/)\"").find(StandInApp.shownPage(activity)!!)!!.groupValues[1]
        val tabPage = StandInApp.webView(activity)!!
        shadowOf(tabPage).webViewClient.shouldOverrideUrlLoading(tabPage, StandInApp.click(newsLink.replace("/news/", "/login/?_kgologin_action=login&_kgourl_nativebrowser=internal")))
        var modalPage: WebView? = null
        StandInApp.waitFor(20) { modalPage = ContentDialogFragment.getContentDialogFragment(activity)?.view?.let { StandInApp.findWebView(it) }; modalPage?.let { shadowOf(it).lastLoadDataWithBaseURL } != null }
        shadowOf(modalPage).downloadListener.onDownloadStart(report.replace("report", "map"), "Mozilla/5.0", "attachment", "application/pdf", 1024)
        val modal = ContentDialogFragment.getContentDialogFragment(activity)!!.dialog!!.window!!.decorView
        StandInApp.waitFor(5) { downloads.requestCount == 4 && listening() && StandInApp.texts(modal).contains("Downloading map.pdf") }
        assertTrue(StandInApp.texts(modal).toString(), StandInApp.texts(modal).contains("Downloading map.pdf"))
    }
}
