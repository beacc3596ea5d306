package welbemex.tordelor.activity

import android.Manifest
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.pyxismobile.iUSF2.ui.activity.R
import app.modal.ContentDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import java.util.concurrent.CountDownLatch
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.SiteServer
import tordelor.network.HttpClientManager
import tordelor.network.PageFinished
import welbemex.tordelor.activity.StandInApp.click

/**
 * Issue 14 job 3: a page's kgonative://viewinsettings link opens the settings screen; a server saved
 * there is the one the app talks to on return to the tabs; a sign-in of the site left, opened while the saved
 * site's hello is on its way, closes when that site's tabs come. Another site saved whose site config fails keeps none
 * of the site left's colours or user menu, nor does the site left's hello answered after the change.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsLinkTest {

    @get:Rule
    val standIn = StandInServer()

    @Test
    fun theViewInSettingsLinkOpensTheSettings() {
        val screen = StandInApp.launch(standIn.server)
        val activity = screen.get()
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val webView = StandInApp.webView(activity)!!

        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, click("kgonative://viewinsettings"))

        var opened: Intent? = null
        StandInApp.waitFor(10) {
            opened = generateSequence { shadowOf(activity).nextStartedActivity }
                .firstOrNull { it.component?.className == SettingsActivity::class.java.name }
            opened != null
        }
        assertEquals(SettingsActivity::class.java.name, opened?.component?.className)

        // While Settings is in front, the app's client sees the page change: its notice is not told over Settings but on the
        // page's screen, there with its Reload when Back returns to it.
        StandInApp.inSettings(screen, opened) { front ->
            HttpClientManager.backgroundCacheInterceptor.pageCallbacks!!.onPageFinished(PageFinished(shadowOf(webView).lastLoadDataWithBaseURL.baseUrl))
            StandInApp.waitForImage(2) { StandInApp.texts(front.window.decorView).contains("This page has been updated.") }
            assertFalse(StandInApp.texts(front.window.decorView).contains("This page has been updated."))
            front.onBackPressed()
        }
        StandInApp.waitForImage(5) { StandInApp.texts(activity.window.decorView).contains("Reload") }
        assertTrue(StandInApp.texts(activity.window.decorView).contains("Reload"))

        // Another site of the server saved: back on the tabs, the app shows that site.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, opened).setup().get()
        settings.findViewById<EditText>(R.id.settings_server_url)!!.setText(standIn.server.baseUrl() + "/south")
        settings.findViewById<View>(R.id.settings_save)!!.performClick()
        assertTrue(settings.isFinishing)
        StandInApp.waitFor(20) { StandInApp.shownPage(activity)?.contains("South Campus") == true }
        assertTrue(StandInApp.shownPage(activity).orEmpty(), StandInApp.shownPage(activity).orEmpty().contains("<h1>South Campus</h1>"))
        // North's page went with its tabs: its notice, whose Reload had that page to load, went along.
        assertFalse(StandInApp.texts(activity.window.decorView).contains("This page has been updated."))

        // A server that does not answer saved, then, before the app gives its hello up (OkHttp's 10 s), north saved again:
        // north shows, and the hello given up at the server left is no error of north's to tell.
        val silent = SiteServer.start(0)
        try {
            StandInApp.holdHello(silent)
            val saved = System.currentTimeMillis()
            StandInApp.saveServer(screen, silent.baseUrl() + "/north")
            StandInApp.waitFor(2) { false }
            StandInApp.saveServer(screen, standIn.server.baseUrl() + "/north")
            StandInApp.waitFor(20) { StandInApp.shownPage(activity)?.contains("<h1>North Campus</h1>") == true }
            assertTrue(StandInApp.shownPage(activity).orEmpty(), StandInApp.shownPage(activity).orEmpty().contains("<h1>North Campus</h1>"))
            fun unreached() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
                .mapNotNull { it.findViewById<TextView>(android.R.id.message)?.text?.toString() }
                .filter { it == activity.getString(R.string.error_not_connected_detail) }
            StandInApp.waitFor(((saved + 15_000 - System.currentTimeMillis()) / 1000).toInt().coerceAtLeast(1)) { unreached().isNotEmpty() }
            assertEquals(emptyList<String>(), unreached())
        } finally {
            silent.stop()
        }

        // South saved again, its hello held on its way: meanwhile the log-in link of north's page opens north's sign-in
        // in the modal. South's tabs, when they come, take it with north's: no sign-in of the site left over south.
        val hello = StandInApp.holdHello(standIn.server)
        StandInApp.saveServer(screen, standIn.server.baseUrl() + "/south")
        val northPage = StandInApp.webView(activity)!!
        shadowOf(northPage).webViewClient.shouldOverrideUrlLoading(northPage, click(standIn.server.baseUrl() + "/north/login/?_kgologin_action=login"))
        StandInApp.waitFor(20) { StandInApp.dialogPage(activity)?.contains("Sign in") == true }
        assertTrue(StandInApp.dialogPage(activity).orEmpty().contains("Sign in"))
        hello.countDown()
        StandInApp.waitFor(20) { StandInApp.shownPage(activity)?.contains("<h1>South Campus</h1>") == true && ContentDialogFragment.getContentDialogFragment(activity) == null }
        assertTrue(StandInApp.shownPage(activity).orEmpty(), StandInApp.shownPage(activity).orEmpty().contains("<h1>South Campus</h1>"))
        assertNull(StandInApp.dialogPage(activity), ContentDialogFragment.getContentDialogFragment(activity))

        // North saved, whose site config and menus fail (the site drops its asks): south's colours and user menu do not
        // stay over north's tabs.
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)!!
        StandInApp.waitFor(10) { (toolbar.background as? ColorDrawable)?.color == 0xFF7B241C.toInt() && toolbar.menu.findItemTitled("Open account") != null }
        StandInApp.dropRequests(standIn.server, "/north/tordelor/siteconfig.json", "/north/tordelor/menus.json")
        StandInApp.saveServer(screen, standIn.server.baseUrl() + "/north")
        StandInApp.waitFor(20) { StandInApp.shownPage(activity)?.contains("<h1>North Campus</h1>") == true }
        StandInApp.waitFor(10) { (toolbar.background as ColorDrawable).color != 0xFF7B241C.toInt() && toolbar.menu.findItemTitled("Open account") == null }
        StandInApp.waitFor(3) { false }
        assertNotEquals(0xFF7B241C.toInt(), (toolbar.background as ColorDrawable).color)
        assertNull(toolbar.menu.findItemTitled("Open account"))

        // Signed in on north, whose hello after it is slow, south saved meanwhile, its menus and site config failing: north's
        // hello, answered after the change, is none of south's: north's account item does not stay over south's tabs.
        val north = standIn.server.baseUrl() + "/north"
        StandInApp.webView(activity)!!.let { shadowOf(it).webViewClient.shouldOverrideUrlLoading(it, click("$north/login/?_kgologin_action=login")) }
        StandInApp.waitFor(20) { StandInApp.dialogPage(activity)?.contains("Sign in") == true }
        val (northHello, southHello) = CountDownLatch(1) to CountDownLatch(1)
        val held = StandInApp.holdRequests(standIn.server, mapOf("/north/tordelor/hello.json" to northHello, "/south/tordelor/hello.json" to southHello),
            "/south/tordelor/siteconfig.json", "/south/tordelor/menus.json")
        StandInApp.signInAsSamInTheDialog(activity)
        StandInApp.waitFor(10) { held.isNotEmpty() && toolbar.menu.findItemTitled("Open account") != null }
        StandInApp.saveServer(screen, standIn.server.baseUrl() + "/south")
        StandInApp.waitFor(10) { held.any { it.startsWith("/south") } }
        northHello.countDown()
        StandInApp.waitFor(3) { false }
        // Nor is north, named by that hello, the site the next start asks.
        assertFalse(activity.component.dependencies.siteState.siteRepository.getTordelorUrl()?.contains("/north") == true)
        southHello.countDown()
        StandInApp.waitFor(20) { StandInApp.shownPage(activity)?.contains("<h1>South Campus</h1>") == true }
        StandInApp.waitFor(10) { toolbar.menu.findItemTitled("Open account") == null }
        StandInApp.waitFor(3) { false }
        assertNull(toolbar.menu.findItemTitled("Open account"))

        // Each way, the other site saved, its hello slow while the site left's tab roots load again, its site config failing:
        // the site left's site config is not asked once the change is made (its hashes, from those pages, and the new
        // hello's asked it; landing after the default theme, it left the site left's colours over the new site's tabs).
        val colours = mapOf("north" to 0xFF1B4F72.toInt(), "south" to 0xFF7B241C.toInt())
        for ((left, site) in listOf("south" to "north", "north" to "south")) {
            StandInApp.dropRequests(standIn.server)
            for (each in listOf(site, left)) {
                StandInApp.saveServer(screen, "${standIn.server.baseUrl()}/$each")
                StandInApp.waitFor(20) { (toolbar.background as ColorDrawable).color == colours[each] }
            }
            val slow = CountDownLatch(1)
            val asked = StandInApp.holdRequests(standIn.server, mapOf("/$site/tordelor/hello.json" to slow, "/$left/tordelor/siteconfig.json" to CountDownLatch(0), "/$left/tordelor/menus.json" to CountDownLatch(0)),
                "/$site/tordelor/siteconfig.json", "/$site/tordelor/menus.json")
            StandInApp.saveServer(screen, "${standIn.server.baseUrl()}/$site")
            StandInApp.waitFor(10) { asked.isNotEmpty() }
            StandInApp.waitFor(1) { false }
            slow.countDown()
            StandInApp.waitFor(20) { StandInApp.shownPage(activity)?.contains("<h1>${site.replaceFirstChar { it.uppercase() }} Campus</h1>") == true }
            StandInApp.waitFor(3) { false }
            assertNotEquals(colours[left], (toolbar.background as ColorDrawable).color)
            assertEquals(listOf("/$site/tordelor/hello.json"), asked.distinct())
        }

        // The server's root saved: the site nearest the device (south) answers its hello. The device then moves near north,
        // whose site config and menus fail: the root's hello after a sign-in names north, and south's colours and user menu do
        // not stay over its tabs.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = app.getSystemService(LocationManager::class.java)!!
        fun near(latitude: Double, longitude: Double) = locations.allProviders.forEach {
            shadowOf(locations).simulateLocation(it, Location(it).also { at -> at.latitude = latitude; at.longitude = longitude; at.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() })
        }
        StandInApp.dropRequests(standIn.server, "/north/tordelor/siteconfig.json", "/north/tordelor/menus.json")
        near(47.52, -122.29)
        StandInApp.saveServer(screen, standIn.server.baseUrl())
        StandInApp.waitFor(20) { StandInApp.shownPage(activity)?.contains("<h1>South Campus</h1>") == true && (toolbar.background as ColorDrawable).color == colours["south"] }
        near(47.61, -122.33)
        StandInApp.webView(activity)!!.let { shadowOf(it).webViewClient.shouldOverrideUrlLoading(it, click("${standIn.server.baseUrl()}/south/login/?_kgologin_action=login")) }
        StandInApp.waitFor(20) { StandInApp.dialogPage(activity)?.contains("Sign in") == true }
        StandInApp.signInAsSamInTheDialog(activity)
        StandInApp.waitFor(20) { StandInApp.shownPage(activity)?.contains("<h1>North Campus</h1>") == true }
        StandInApp.waitFor(3) { false }
        assertTrue(StandInApp.shownPage(activity).orEmpty(), StandInApp.shownPage(activity).orEmpty().contains("<h1>North Campus</h1>"))
        assertNotEquals(colours["south"], (toolbar.background as ColorDrawable).color)
        assertNull(toolbar.menu.findItemTitled("Open account"))
    }
}
