/*
 * Robolectric tests of PluginActivity, the older drawer screen. Each test builds the screen and
 * then checks a result through AppConfig's static state: the back result, the menu listener list,
 * the theme colors, or a menu fetched from a local stub server. Because that state outlives each
 * test, tearDown resets the menu list, the site theme and the menus URL afterwards.
 */
package activity

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import app.api.MenuLink
import app.api.MenuSection
import app.api.MenusApiResponse
import app.api.NavigationMenuResponse
import app.api.awaitValue
import app.api.UserMenuApiResponse
import config.AppConfig
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import stubs.SiteServer
import theme.ThemeRegistry

/** The older drawer screens: PluginActivity (the base of ErrorActivity) over BaseDrawerActivity. */
@RunWith(RobolectricTestRunner::class)
class DrawerActivityTest {

    /**
     * One section holding one link serves as both the user menu and the navigation menu.
     */
    private val section = MenuSection("s1", "links", "Campus", listOf(MenuLink("l1", "News", null, "https://example.edu/news", null, null)))
    private val menus = MenusApiResponse(
        UserMenuApiResponse("Me", null, listOf(section), "Open profile", "Close profile", null),
        NavigationMenuResponse("Menu", null, listOf(section), null, null, "Open menu", "Close menu"),
    )

    @Before
    fun setUp() {
        // Robolectric does not start the manifest's providers; Picasso.get() reads its context from this one.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.pyxismobile.iUSF2.ui.activity.com.squareup.picasso")
    }

    @After
    fun tearDown() {
        // Without these resets, a screen left registered or a theme set by one test would reach
        // the tests that follow.
        AppConfig.menuItems.clear()
        AppConfig.setSiteTheme(null)
        AppConfig.menusUrl = null
    }

    @Test
    fun backLeavesTheScreenCancelled() {
        val leaving = Robolectric.buildActivity(PluginActivity::class.java).setup().get()
        leaving.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(leaving).resultCode)
        assertTrue(leaving.isFinishing)
    }

    @Test
    fun theScreenTakesTheMenusAndLeavesTheMenuListWhenItFinishes() {
        // The menus are set before the screen is built, and the check that follows expects the
        // built screen to be in AppConfig.menuItems.
        AppConfig.setMenus(menus)
        val screen = Robolectric.buildActivity(PluginActivity::class.java).setup().get()
        assertTrue(AppConfig.menuItems.contains(screen))

        screen.finish()
        // finish() and onCreate() use the same list, so a finished screen is told no more.
        assertFalse(AppConfig.menuItems.contains(screen))
    }

    @Test
    fun theSiteThemePaintsTheBackgroundAndTheDrawer() {
        val screen = Robolectric.buildActivity(PluginActivity::class.java).setup().get()
        AppConfig.setSiteTheme(ThemeRegistry("dark", Color.WHITE, Color.BLUE, Color.RED))
        // The main looper is drained so that any work the theme change posted runs before the
        // colors are read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // RED, the last color passed to ThemeRegistry, is the one expected on both the background
        // and the drawer.
        assertEquals(Color.RED, (screen.backgroundView.background as ColorDrawable).color)
        assertEquals(Color.RED, (screen.drawerView.background as ColorDrawable).color)
    }

    @Test
    fun theProfileItemFetchesTheMissingNavigationMenu() {
        // The server is started before the try block, so the finally block can stop it whatever
        // the assertions do.
        val server = SiteServer.start(0)
        try {
            // Neither menu held yet (other tests' menus are dropped).
            for (name in listOf("navigationMenu", "userMenu")) AppConfig::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
            val screen = Robolectric.buildActivity(PluginActivity::class.java).setup().get()
            // The URL is set after the screen is built, so the request started by the tap reads
            // this address.
            AppConfig.menusUrl = server.baseUrl() + "/north/tordelor/menus.json"
            // The tap is expected to return false, leaving the event unconsumed, while still
            // starting the menus request checked next.
            assertFalse(screen.onOptionsItemSelected(RoboMenuItem(com.pyxismobile.iUSF2.ui.activity.R.id.menu_profile)))
            // awaitValue waits until getNavigationMenu returns a menu, whose title is then
            // compared.
            assertEquals("Menu", awaitValue { AppConfig.getNavigationMenu() }.title)
            // Only the missing navigation menu is asked for; the user menu waits for the next tap.
            assertEquals(null, AppConfig.getUserMenu())
        } finally {
            // Stopping the server in finally means a failed assertion leaves no server running
            // into later tests.
            server.stop()
        }
    }
}
