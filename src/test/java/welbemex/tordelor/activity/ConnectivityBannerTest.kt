/*
 * Tests the offline banner through a Robolectric shadow of the connectivity manager, where
 * network() sets or clears the active network's INTERNET capability and then tells every
 * registered callback of the loss or return. Offline, the test checks the banner text, the toolbar
 * title carrying it, and the banner's place just above the tabs. A tap while offline keeps the
 * same web view, and the network's return brings a new web view with the home page and no banner.
 * It ends by reopening a page seen before, with the server stopped, and expecting its kept copy.
 */
package welbemex.tordelor.activity

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pyxismobile.iUSF2.ui.activity.R
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Issue 8 job 8: offline, the screen shows the banner; a tap waits for the network, then the page loads
 * again; offline, a page seen before shows the copy kept.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectivityBannerTest {

    @get:Rule
    val standIn = StandInServer()

    /**
     * Looked up on each use from the Robolectric application rather than stored.
     */
    private val connectivity get() = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!

    private fun network(internet: Boolean) {
        // A fresh capabilities object lacks INTERNET; only the online case adds it.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (internet) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Precondition: the shadow manager reports an active network, and the capabilities are
        // replaced on that same network.
        val active = connectivity.activeNetwork!!
        shadowOf(connectivity).setNetworkCapabilities(active, capabilities)
        // The stand-in's own notices of the change come first; the loss or return is told last.
        ShadowLooper.idleMainLooper()
        shadowOf(connectivity).networkCallbacks.forEach { if (internet) it.onAvailable(active) else it.onLost(active) }
    }

    @Test
    fun offlineTheBannerShowsAndATapReloadsOnceTheNetworkIsBack() {
        val activity = StandInApp.start(standIn.server)
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val page = StandInApp.webView(activity)
        val newsLink = Regex("href=\"([^\"]*/news/)\"").find(StandInApp.shownPage(activity)!!)!!.groupValues[1]

        network(internet = false)
        val message = activity.getString(R.string.showing_offline_content)
        StandInApp.waitFor(5) { activity.findViewById<TextView>(R.id.messageText)?.text?.toString() == message }
        val banner = activity.findViewById<TextView>(R.id.messageText)!!
        assertEquals(message, banner.text.toString())
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)!!
        // The title is the tab's title, a middle dot and the message, e.g. Home · followed by the
        // offline text.
        StandInApp.waitFor(5) { toolbar.title?.toString() == "Home · $message" }
        assertEquals("Home · $message", toolbar.title?.toString())
        // The banner sits just above the tabs, not over them, with the navigation bar's inset too.
        val bannerRoot = banner.parent as android.view.View
        // A 24 pixel bottom system-bar inset is dispatched to the banner's root twice, with the
        // main looper idled after each pass, before positions are read.
        val insets = WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 0, 0, 24)).build()
        repeat(2) { ViewCompat.dispatchApplyWindowInsets(bannerRoot, insets); ShadowLooper.idleMainLooper() }
        fun top(view: android.view.View) = IntArray(2).also { view.getLocationInWindow(it) }[1]
        // The banner's top in the window plus its height must equal the tabs' top, so the two
        // touch without overlap.
        assertEquals(top(activity.findViewById(R.id.bottom_navigation)!!), top(bannerRoot) + bannerRoot.height)

        (banner.parent as android.view.View).performClick()
        ShadowLooper.idleMainLooper()
        // Offline, the tap only waits: the web view is still the one from before.
        assertSame(page, StandInApp.webView(activity))

        network(internet = true)
        StandInApp.waitFor(10) {
            // A different web view instance shows that the page was loaded anew once the network
            // came back.
            StandInApp.webView(activity) !== page && StandInApp.shownPage(activity)?.contains("Welcome") == true &&
                activity.findViewById<TextView>(R.id.messageText) == null
        }
        assertNotSame(page, StandInApp.webView(activity))
        assertNull(activity.findViewById<TextView>(R.id.messageText))
        // Online again, the toolbar's title no longer carries the offline message, also on another tab.
        val bar = activity.findViewById<ViewGroup>(R.id.bottomNavigation)!!.getChildAt(0) as BottomNavigationView
        bar.selectedItemId = bar.menu.getItem(2).itemId
        StandInApp.waitFor(10) { toolbar.title?.toString()?.startsWith("Events") == true }
        assertEquals("Events", toolbar.title?.toString())

        // Offline, with the server out of reach, a page seen before shows the copy kept.
        val events = StandInApp.webView(activity)!!
        // Opening News and going back while online gives the app a copy of it for the offline
        // visit.
        events.webViewClient.shouldOverrideUrlLoading(events, StandInApp.click(newsLink))
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("<h1>News</h1>") == true }
        activity.onBackPressed()
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("<h1>Events</h1>") == true }
        network(internet = false)
        // The port is kept so that the server can be started again on it, and the new server
        // stored in the rule.
        val port = java.net.URI(standIn.server.baseUrl()).port
        standIn.server.stop()
        StandInApp.webView(activity)!!.let { it.webViewClient.shouldOverrideUrlLoading(it, StandInApp.click(newsLink)) }
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("<h1>News</h1>") == true }
        assertTrue(StandInApp.shownPage(activity)!!.contains("<h1>News</h1>"))
        standIn.server = stubs.SiteServer.start(port)
    }
}
