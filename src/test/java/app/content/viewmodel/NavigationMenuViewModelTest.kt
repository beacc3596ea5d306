/*
 * Drives NavigationMenuViewModel through a state flow of menu replies and reads its
 * navigationEnabled and navigationAction LiveData. navigation() publishes a reply with the given
 * sections and idles the main looper so the LiveData catch up. The test walks from a locked
 * drawer, to an enabled one whose button opens it, to its close action, and back to the locked
 * drawer when the sections vanish.
 */
package app.content.viewmodel

import android.os.Looper
import app.api.MenuLink
import app.api.MenuSection
import app.api.MenusApiResponse
import app.api.NavigationMenuDataFlow
import app.api.NavigationMenuResponse
import app.components.ContentClickHandler
import app.components.EntryPointDependenciesImpl
import app.components.NavMenuFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import toolbar.RootBackNavigation
import toolbar.CustomNavigation
import toolbar.DrawerCloseNavigation
import toolbar.NavigationAction

/** The drawer's rules: a menu without sections locks the drawer; the toolbar button opens and closes it. */
// Under the app's own Application: the graph reads its HTTP client from it.
@RunWith(RobolectricTestRunner::class)
class NavigationMenuViewModelTest {

    /**
     * The app's Application starts Koin for each test; stopping it lets the next one start again.
     */
    @After
    fun stopTheAppsKoin() = stopKoin()

    private val menus = MutableStateFlow<MenusApiResponse?>(null)
    /**
     * Built over the app's own Application, which supplies the graph.
     */
    private val host = EntryPointDependenciesImpl(RuntimeEnvironment.getApplication())
    private val menu = NavigationMenuViewModel(NavigationMenuDataFlow(menus), NavMenuFlow(emptyFlow()), ContentClickHandler(host, 2))

    private fun navigation(sections: List<MenuSection>): Pair<Boolean?, NavigationAction?> {
        // Only the sections change between calls; the title "Menu" and the other fields stay
        // fixed.
        menus.value = MenusApiResponse(null, NavigationMenuResponse("Menu", null, sections, null, null, null, null))
        shadowOf(Looper.getMainLooper()).idle()
        return menu.navigationEnabled.value to menu.navigationAction.value
    }

    @Test
    fun aMenuWithoutSectionsLocksTheDrawerAndTheButtonOpensAndClosesIt() {
        // Both LiveData are observed so they stay active and update while the test reads their
        // values.
        menu.navigationAction.observeForever { }
        menu.navigationEnabled.observeForever { }
        assertEquals(false to RootBackNavigation.back, navigation(emptyList()))

        val link = MenuLink("l1", "News", null, "https://example.edu/news", null, null)
        val (enabled, open) = navigation(listOf(MenuSection("s1", null, "Explore", listOf(link))))
        assertEquals(true, enabled)
        assertTrue(open is CustomNavigation)
        // Invoking the open action marks the drawer as opening, so the action turns into a close.
        open!!.action.invoke()
        val close = menu.navigationAction.value
        assertTrue(close is DrawerCloseNavigation)
        close!!.action.invoke()
        // Closing clears isOpening and gives back the open action.
        assertEquals(false, menu.isOpening.value)
        assertTrue(menu.navigationAction.value is CustomNavigation)

        // Sections gone again: back to the locked drawer, whatever its open state.
        menu.isOpening.value = true
        // Even with isOpening set, an empty menu yields the same shared back action.
        assertSame(RootBackNavigation.back, navigation(emptyList()).second)
    }
}
