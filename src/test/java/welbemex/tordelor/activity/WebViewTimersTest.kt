package welbemex.tordelor.activity

import android.webkit.WebView
import java.util.Collections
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
import org.robolectric.shadows.ShadowWebView

/** Issue 8: the WebView timers pause while the app is in the background and resume when it comes back. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WebViewTimersTest.TimersShadowWebView::class])
class WebViewTimersTest {

    /** Robolectric's WebView does not record its timers; this one does. */
    @Implements(WebView::class)
    class TimersShadowWebView : ShadowWebView() {
        @Implementation
        protected fun pauseTimers() {
            timers += "paused"
        }

        @Implementation
        protected fun resumeTimers() {
            timers += "resumed"
        }
    }

    @get:Rule
    val standIn = StandInServer()

    @Test
    fun theBackgroundPausesTimersAndTheForegroundResumesThem() {
        timers.clear()
        val screen = StandInApp.launch(standIn.server)
        StandInApp.waitFor(15) { StandInApp.shownPage(screen.get())?.contains("Welcome") == true }

        // The page, once loaded, is told it is hidden when the app goes to the background.
        val page = shadowOf(StandInApp.webView(screen.get())!!)
        page.webViewClient.onPageFinished(StandInApp.webView(screen.get())!!, page.lastLoadDataWithBaseURL.baseUrl)
        StandInApp.waitFor(5) { page.lastEvaluatedJavascript?.contains("'pageshow'") == true }
        screen.pause()
        StandInApp.waitFor(5) { page.lastEvaluatedJavascript?.contains("'pagehide'") == true }
        assertTrue(page.lastEvaluatedJavascript!!.contains("'pagehide'"))
        screen.stop()
        StandInApp.waitFor(5) { timers.lastOrNull() == "paused" }
        assertEquals("paused", timers.lastOrNull())

        screen.restart().resume()
        StandInApp.waitFor(5) { timers.lastOrNull() == "resumed" }
        assertEquals(listOf("paused", "resumed"), timers.takeLast(2))
    }

    companion object {
        val timers: MutableList<String> = Collections.synchronizedList(mutableListOf())
    }
}
