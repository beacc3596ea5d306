package welbemex.tordelor.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.pyxismobile.iUSF2.ui.activity.R
import java.util.Collections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView
import welbemex.tordelor.activity.StandInApp.click

/** Issue 8 job 5: a page opened in the app's own browser has a bar: back, forward, refresh, open outside. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BrowserBarTest.ThreadShadowWebView::class])
class BrowserBarTest {

    /** A device's WebView takes calls on its own thread only; this one notes the threads of the others. */
    @Implements(WebView::class)
    class ThreadShadowWebView : ShadowWebView() {
        /**
         * Synchronized because the names it collects are, by construction, those of threads other
         * than the main one.
         */
        val otherThreads: MutableList<String> = Collections.synchronizedList(mutableListOf())

        /**
         * The || short-circuits: on the main looper's thread nothing is added, so the list only
         * ever gains names of other threads.
         */
        private fun note() = Looper.getMainLooper().isCurrentThread || otherThreads.add(Thread.currentThread().name)

        /**
         * note runs first, then the inherited goBack, which raises the goBackInvocations count
         * checked below; forward and reload follow the same pattern.
         */
        @Implementation override fun goBack() = note().let { super.goBack() }

        @Implementation override fun goForward() = note().let { super.goForward() }

        @Implementation override fun reload() = note().let { super.reload() }
    }

    @get:Rule
    val standIn = StandInServer()

    @Test
    fun theBarsButtonsWorkOnThePage() {
        val activity = StandInApp.start(standIn.server)
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val home = StandInApp.webView(activity)!!
        // A page not opened in the app's own browser has no bar (the first bar above its web view).
        val bar = generateSequence(home.parent as? View) { it.parent as? View }.firstNotNullOf { it.findViewById<View>(R.id.browserControl) }
        assertEquals(View.GONE, bar.visibility)
        // Group 1 is the address of the first link in the home page's HTML whose path ends in
        // /news/.
        val newsLink = Regex("href=\"([^\"]*/news/)\"").find(StandInApp.shownPage(activity)!!)!!.groupValues[1]
        val internal = "$newsLink?_kgourl_nativebrowser=internal"
        // True means the web view client takes over the click instead of letting the home web view
        // load it.
        assertTrue(shadowOf(home).webViewClient.shouldOverrideUrlLoading(home, click(internal)))
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("Library opens late") == true }
        val page = StandInApp.webView(activity)!!
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.browserControl)!!.visibility)

        // The page's history: one page before it; the bar follows it.
        shadowOf(page).pushEntryToHistory(newsLink)
        // With two entries pushed and the page reported finished, the bar can read a history with
        // one page before the current one, so back becomes enabled.
        shadowOf(page).pushEntryToHistory(internal)
        shadowOf(page).webViewClient.onPageFinished(page, internal)
        val back = activity.findViewById<View>(R.id.internal_browser_control_back_button)!!
        StandInApp.waitFor(5) { back.isEnabled }
        assertTrue(back.isEnabled)
        back.performClick()
        // Each button's effect is polled with waitFor, then its count is checked to be exactly
        // one.
        StandInApp.waitFor(5) { shadowOf(page).goBackInvocations > 0 }
        assertEquals(1, shadowOf(page).goBackInvocations)
        activity.findViewById<View>(R.id.internal_browser_control_forward_button)!!.performClick()
        StandInApp.waitFor(5) { shadowOf(page).goForwardInvocations > 0 }
        assertEquals(1, shadowOf(page).goForwardInvocations)
        activity.findViewById<View>(R.id.internal_browser_control_refresh_button)!!.performClick()
        StandInApp.waitFor(5) { shadowOf(page).reloadInvocations > 0 }
        assertEquals(1, shadowOf(page).reloadInvocations)

        activity.findViewById<View>(R.id.internal_browser_control_open_external_button)!!.performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        StandInApp.waitFor(5) { app.peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        // The outside app gets the clicked address unchanged, query parameter included.
        assertEquals(internal, app.nextStartedActivity.dataString)
        assertEquals(emptyList<String>(), (shadowOf(page) as ThreadShadowWebView).otherThreads)
    }
}
