/*
 * Checks the step that turns the user-menu reply into the toolbar's menu item, against a site
 * server whose "north" theme is edited to ask for dark navbar icons. setUp starts that server and
 * points AppConfig at the north site. The test loads the site through testSequencer, waits for its
 * theme and then its menus, and calls the step with the user menu, once as served and once rebuilt
 * without its open label. tearDown cancels the gathered scopes, stops the server and clears the
 * static AppConfig URLs so they do not carry into the next test.
 */
package app.content

import android.app.Application
import app.api.NavigationMenuResponse
import app.api.UserMenuApiResponse
import app.api.awaitValue
import app.api.testSequencer
import app.badge.BadgeConfiguration
import app.usermenu.UserMenuPresenter
import app.viewbinding.ViewModelRegistry
import com.fasterxml.jackson.databind.node.ObjectNode
import com.pyxismobile.iUSF2.ui.activity.R
import config.AppConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.SiteServer
import toolbar.MenuItemModel
import welbemex.tordelor.activity.EditedSiteServer.Companion.serveEdited
import welbemex.tordelor.activity.EditedSiteServer.Companion.site

/** The user-menu item's rules: the dark icon on a light toolbar, and the open label as its text. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserMenuInitializeStepTest {

    private lateinit var server: SiteServer
    /**
     * Holds the scopes made in the test and the list handed to testSequencer, so tearDown can
     * cancel them before the server stops.
     */
    private val scopes = mutableListOf<CoroutineScope>()

    @Before
    fun setUp() {
        // North's toolbar asks for dark icons (a light bar).
        server = serveEdited { (it.site("north")["theme"] as ObjectNode).put("navbar_icon_style", "dark") }
        AppConfig(server.baseUrl() + "/north")
    }

    @After
    fun tearDown() {
        scopes.forEach { it.cancel() }
        server.stop()
        AppConfig.serverUrl = null
        AppConfig.menusUrl = null
    }

    @Test
    fun aLightToolbarTakesTheDarkIconAndTheOpenLabelReplacesTheTitle() {
        val context = RuntimeEnvironment.getApplication()
        val site = testSequencer(context, scopes, context.getSharedPreferences("usermenu-step", 0))
        // The theme is awaited first because the icon the step picks depends on the toolbar's icon
        // style.
        awaitValue { site.themeState.value }
        val menus = awaitValue { site.menus.value }
        val scope = CoroutineScope(Dispatchers.Main).also { scopes += it }
        // The theme source starts empty, and the popup callback throws, so any attempt to open a
        // popup during the step fails the test.
        val presenter = UserMenuPresenter(scope, context.resources, UserMenuPresenter.ThemeSource(MutableStateFlow(null)),
            { error("no popup here") }, {}, lazy { ViewModelRegistry() })
        // The step is cast to its function type so it can be called directly; the cast is
        // unchecked, so a wrong signature shows only as a failure at the call.
        @Suppress("UNCHECKED_CAST")
        val step = UserMenuInitializeStep(ContentInitializer(site, presenter), null)
            as suspend (UserMenuApiResponse, NavigationMenuResponse?, BadgeConfiguration) -> MenuItemModel

        // The edited site must serve a user menu; a null here fails the test at once.
        val user = menus.userMenuApiResponse!!
        val item = runBlocking { step(user, menus.navigationMenuApiResponse, BadgeConfiguration.None) }
        // The icon is dark because the edited theme's navbar_icon_style is "dark", which means a
        // light bar.
        assertEquals(R.drawable.menu_user_dark, item.icon.iconRes)
        assertEquals("Open account", item.title)

        // Without an open label, the menu's title is the item's text.
        val plain = UserMenuApiResponse(user.title, null, user.menuSections, null, null, true)
        // The navigation menu is passed as null as well, so the step must also cope without it.
        assertEquals("Account", runBlocking { step(plain, null, BadgeConfiguration.None) }.title)
    }
}
