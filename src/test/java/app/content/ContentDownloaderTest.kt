package app.content

import welbemex.tordelor.activity.StandInApp
import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.download.DownloadManagerFacade
import app.download.DownloadResultHandler
import app.snackbar.SnackbarHelper
import kgourl.KgoUrlCreator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tordelor.network.HttpRequestParams

/** A download is handed to the system's download manager, and the user is told it started. */
// Only the downloader is under test, not the app's start-up.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContentDownloaderTest {
    private lateinit var scope: CoroutineScope
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        KgoUrlCreator.init("https", "campus.example.edu")
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        scope.cancel()
    }

    @Test
    fun aFileIsDownloadedByTheDownloadManager() {
        val context = RuntimeEnvironment.getApplication()
        val downloader = ContentDownloader(context, scope, DownloadManagerFacade(context), DownloadResultHandler(context), SnackbarHelper { activity })
        val url = KgoUrlCreator.create("/news/report.pdf")!!

        assertTrue(downloader.startDownload(Tab(url, HttpRequestParams(url.url))))
        shadowOf(Looper.getMainLooper()).idle()

        val downloads = shadowOf(context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, downloads.requestCount)
        val request = shadowOf((0L..9L).firstNotNullOf { downloads.getRequest(it) })
        assertEquals("report.pdf", request.title.toString())
        assertEquals(url.url, request.uri.toString())
        assertTrue(StandInApp.texts(activity.window.decorView).contains("Downloading report.pdf"))
    }
}
