package actionbar

import app.api.ApiEndpoints
import app.api.Empty
import app.api.HelloApiResponse
import app.api.Module
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Under Robolectric: coroutines probe android.os.Build, which outside the sandbox breaks the tests after it.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ActionBarTest {

    private fun hello(endpoints: ApiEndpoints?) = HelloApiResponse(
        "5.4.0", "http://site", "http://site/north", "http://site/north/home/", null, null, null,
        Empty.INSTANCE, listOf(Module("campus", null), Module("news", "campus"), Module("events", "campus")),
        emptyList(), endpoints,
    )

    @Test
    fun pageTitleWinsAndBannerFollows() = runBlocking {
        val banner = ActionBarViewModel.Banner("Offline", null, 0)
        val state = ActionBarState(flowOf(""), flowOf(null), flowOf("News"), flowOf(false))
        assertEquals("News", state.displayTitle.first())
        state.showBanner(banner)
        state.setOffline(true)
        assertEquals("News · Offline", state.displayTitle.first())
        // Online again, the offline banner goes from the title.
        state.setOffline(false)
        assertEquals("News", state.displayTitle.first())
        val paged = ActionBarState(flowOf("Library opens late"), flowOf("News"), flowOf("News"), flowOf(false))
        assertEquals("Library opens late · News", paged.displayTitle.first())
    }

    @Test
    fun menuFollowsTheActiveModule() = runBlocking {
        val host = ActionBarViewModel.TabHost()
        val menu = ActionBarViewModel.MenuDependencies(MutableStateFlow(hello(null)), host)
        // No endpoints listed: the menu state is unknown, which the screen takes as disabled.
        assertNull(menu.configs.first().menuEnabled)
        assertEquals(listOf(ActionBarViewModel.MenuEntry(null, "http://site/north/home/")), menu.defaultEntries())
        menu.onMenuModuleChanged(Module("campus", null))
        assertEquals(
            listOf("http://site/north/news/", "http://site/north/events/"),
            menu.menuEntries.first()!!.map { it.url },
        )
    }
}
