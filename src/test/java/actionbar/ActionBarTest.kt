package actionbar

import app.api.ApiEndpoints
import app.api.Empty
import app.api.HelloApiResponse
import app.api.Module
import app.api.TabEntry
import app.content.ContentPipelineManager
import app.content.PipelineState
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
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
import stack.ContentStackBuilder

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
        assertEquals("News", state.displayTitle.first().first)
        state.showBanner(banner)
        state.setOffline(true)
        assertEquals("News · Offline", state.displayTitle.first().first)
        // Online again, the offline banner goes from the title.
        state.setOffline(false)
        assertEquals("News", state.displayTitle.first().first)
        val paged = ActionBarState(flowOf("Library opens late"), flowOf("News"), flowOf("News"), flowOf(false))
        assertEquals("Library opens late · News", paged.displayTitle.first().first)
    }

    @Test
    fun thePageTheAppDrawsItselfNamesTheToolbarAfterItsTabsTitleWhicheverReadingOfItComesFirst() = runBlocking {
        // Another tab chosen and its title come at once: the title line, which follows the same title, comes after.
        val tab = MutableStateFlow("news")
        val title = MutableStateFlow<String?>("News")
        val state = ActionBarState(flowOf(""), flowOf(null), title, flowOf(false))
        val toolbar = state.toolbarViewModel()
        val rendering = launch { state.renderInto(toolbar, tab) { if (tab.value == "home") toolbar.customTitleState.value = "Messages" } }
        withTimeout(5000) { toolbar.customTitleState.first { it == "News" } }
        tab.value = "home"
        title.value = "Home"
        delay(500)
        rendering.cancel()
        assertEquals("Messages", toolbar.customTitleState.value)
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

    @Test
    fun theActiveTabIsTheOneAtTheActiveIndexWhicheverComesFirst() {
        // A change of site brings its tabs and its pipelines' active index at about the same time (both
        // follow the same hello), and the collectors that hand them on run on Default's threads.
        val tabs = listOf(TabEntry("home", "Home", null, null, null), TabEntry("news", "News", null, null, null))
        @Suppress("OPT_IN_USAGE")
        val pipelines = ContentPipelineManager(GlobalScope, ContentStackBuilder(GlobalScope) { _, _ -> error("no stack") })
        val newsShown = PipelineState(emptyList(), 1)
        val host = ActionBarViewModel.TabHost()
        @Suppress("OPT_IN_USAGE")
        val sync = ActionBarViewModel.TabSync(GlobalScope, pipelines, MutableStateFlow(null), host)
        val rounds = 100000
        val round = AtomicInteger(0)
        val done = AtomicInteger(0)
        var lost = 0
        val entries = thread {
            for (r in 1..rounds) {
                while (round.get() != r) Thread.onSpinWait()
                sync.onEntriesChanged(tabs)
                done.set(r)
            }
        }
        for (r in 1..rounds) {
            // Each round starts from no tabs and no active one; the tabs come on the other thread.
            sync.onEntriesChanged(emptyList())
            sync.handleEvent(PipelineState(emptyList(), -1))
            round.set(r)
            sync.handleEvent(newsShown)
            while (done.get() != r) Thread.onSpinWait()
            // Both are known: News is the active tab (not the tab of the stale list, nor none).
            if (host.activeTab.value != tabs[1]) lost++
        }
        entries.join()
        assertEquals(0, lost)
    }
}
