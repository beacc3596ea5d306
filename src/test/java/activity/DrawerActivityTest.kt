package activity

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import app.api.MenuLink
import app.api.MenuSection
import app.api.MenusApiResponse
import app.api.NavigationMenuResponse
import app.api.UserMenuApiResponse
import com.pyxismobile.iUSF2.ui.activity.R
import config.AppConfig
import kgourl.KgoUrlCreator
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
import theme.ThemeRegistry

/** The older drawer screens: PluginActivity (the base of ErrorActivity) over BaseDrawerActivity. */
@RunWith(RobolectricTestRunner::class)
class DrawerActivityTest {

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
        AppConfig.menuItems.clear()
        AppConfig.setSiteTheme(null)
    }

    @Test
    fun searchGoesBackToTheCallerWithResult111AndBackCancels() {
        KgoUrlCreator.init("https", "example.edu")
        val searching = Robolectric.buildActivity(PluginActivity::class.java).setup().get()
        searching.runSearch(KgoUrlCreator.create("https://example.edu/search?q=x")!!)
        assertEquals(111, shadowOf(searching).resultCode)
        assertEquals("https://example.edu/search?q=x", shadowOf(searching).resultIntent.getStringExtra("url"))
        assertTrue(searching.isFinishing)

        val leaving = Robolectric.buildActivity(PluginActivity::class.java).setup().get()
        leaving.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(leaving).resultCode)
        assertTrue(leaving.isFinishing)
    }

    @Test
    fun theScreenTakesTheMenusAndLeavesTheMenuListWhenItFinishes() {
        AppConfig.setMenus(menus)
        val screen = Robolectric.buildActivity(PluginActivity::class.java).setup().get()
        assertEquals("Open menu", AppConfig.navigationMenu().label)
        assertEquals("Me", AppConfig.userMenu().title)
        assertTrue(AppConfig.menuItems.contains(screen))

        screen.finish()
        // finish() and onCreate() use the same list, so a finished screen is told no more.
        assertFalse(AppConfig.menuItems.contains(screen))
    }

    @Test
    fun theSiteThemePaintsTheBackgroundAndTheDrawer() {
        val screen = Robolectric.buildActivity(PluginActivity::class.java).setup().get()
        AppConfig.setSiteTheme(ThemeRegistry("dark", Color.WHITE, Color.BLUE, Color.RED))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(Color.RED, (screen.backgroundView.background as ColorDrawable).color)
        assertEquals(Color.RED, (screen.drawerView.background as ColorDrawable).color)
    }

    @Test
    fun aDrawerLinkOpensTheMainScreenWithTheLink() {
        KgoUrlCreator.init("https", "example.edu")
        val screen = Robolectric.buildActivity(PluginActivity::class.java).setup().get()
        val link = View(screen)
        link.setTag(R.id.left_drawer_list, KgoUrlCreator.create("https://example.edu/news"))
        ClickHandler(screen, 0).onClick(link)
        val started = shadowOf(screen).nextStartedActivity
        assertEquals("welbemex.tordelor.activity.ModuleActivity", started.component!!.className)
        assertEquals("https://example.edu/news", started.getStringExtra("url"))
    }
}
