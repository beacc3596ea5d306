package welbemex.tordelor.activity

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.view.View
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Issue 8 job 4: a download a page starts goes to the download manager, and snackbars say so and how it ends. */
@RunWith(RobolectricTestRunner::class)
class PageDownloadTest {

    @get:Rule
    val standIn = StandInServer()

    @Test
    fun aPagesDownloadGoesToTheDownloadManager() {
        val activity = StandInApp.start(standIn.server)
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val webView = StandInApp.webView(activity)!!
        val report = URI(shadowOf(webView).lastLoadDataWithBaseURL.baseUrl).resolve("report.pdf").toString()

        shadowOf(webView).downloadListener.onDownloadStart(report, "Mozilla/5.0", "attachment", "application/pdf", 1024)
        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        StandInApp.waitFor(5) { downloads.requestCount > 0 && StandInApp.texts(activity.window.decorView).contains("Downloading report.pdf") }
        val request = shadowOf((0L..9L).firstNotNullOf { downloads.getRequest(it) })
        assertEquals(report, request.uri.toString())
        // The download manager's notification names the file as the notice does.
        assertEquals("report.pdf", request.title.toString())
        assertTrue(StandInApp.texts(activity.window.decorView).contains("Downloading report.pdf"))
        // The notice leaves the tabs free.
        StandInApp.waitFor(5) { StandInApp.noticeAboveTabBar(activity.window.decorView) }
        assertTrue(StandInApp.noticeAboveTabBar(activity.window.decorView))

        // The download manager gives up: the app hears of it and says so.
        request.status = DownloadManager.STATUS_FAILED
        activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.id))
        StandInApp.waitFor(5) { StandInApp.texts(activity.window.decorView).contains("Could not download report.pdf") }
        assertTrue(StandInApp.texts(activity.window.decorView).contains("Could not download report.pdf"))
    }
}
