/*
 * Checks ContentPipelineManager's tab rules on its own: how many pipelines are made from a tab
 * list, what each stack holds, and where selectPipeline and handleBackPress lead. setUp points
 * KgoUrlCreator at a fixed host and builds the manager with a ContentStackBuilder that makes one
 * ContentStackViewModel per tab, all on a main-dispatcher scope. Each test calls createPipelines,
 * submitRequest, selectPipeline or handleBackPress, idles the main looper so the queued work runs,
 * then reads pipelineState through the state, stack and topUrl helpers. The first test checks
 * AppLinkHandler's messaging tab lookup against a hello reply.
 */
package app.content

import android.app.Application
import android.os.Looper
import app.api.HelloApiResponse
import app.api.TabEntry
import app.api.Tabbed
import app.login.LoginState
import app.login.LoginUrl
import app.stack.ContentStackViewModel
import kgourl.KgoUrlCreator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stack.ContentStackBuilder
import tordelor.network.HttpRequestParams

/** The tab rules: five tabs at most, reselect brings a tab to its root, back walks stack, first tab, app. */
// The rules need only the main looper, not the app's start-up.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContentPipelineManagerTest {
    private lateinit var scope: CoroutineScope
    private lateinit var manager: ContentPipelineManager

    @Before
    fun setUp() {
        KgoUrlCreator.init("https", "campus.example.edu")
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        manager = ContentPipelineManager(scope, ContentStackBuilder(scope) { canBeEmpty, id -> ContentStackViewModel(canBeEmpty, id) })
    }

    @Test
    fun aMessagingAppLinkFindsTheMessagingTabAlsoWhenItIsTheFirst() = runBlocking {
        val tabs = Tabbed(arrayListOf(TabEntry("messaging", "Messages", null, null, null), TabEntry("home", "Home", null, null, null)))
        val hello = HelloApiResponse(null, null, null, null, null, null, null, tabs, emptyList(), emptyList(), null)
        // A log-in that has only started, with a placeholder login URL; the lookup below does not
        // wait on it.
        val started = flowOf<LoginState>(LoginState.Started(LoginUrl("x", null)))
        val links = AppLinkHandler(scope, MutableStateFlow(hello), started, flowOf(Unit)) { _, _ -> }
        // The messaging entry is the first of the two tabs, so its index is 0.
        assertEquals(0, links.getMessagingTabIndex())
    }

    @After
    fun tearDown() {
        scope.cancel()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Throws if the manager's state is anything other than a PipelineState, failing the test at
     * that point.
     */
    private fun state() = manager.pipelineState.value as PipelineState

    private fun stack(index: Int) = state().pipelines[index].contentStack

    /**
     * Gives count configurations numbered from 1: "tab1" with root "/tab1", up to "tabN".
     */
    private fun tabs(count: Int) = (1..count).map {
        ContentTabConfiguration("tab$it", "Tab $it", KgoUrlCreator.create("/tab$it")!!, "icon$it")
    }

    private fun page(path: String): Tab {
        val url = KgoUrlCreator.create(path)!!
        return Tab(url, HttpRequestParams(url.url))
    }

    /**
     * Null when the stack has no request on top.
     */
    private fun topUrl(index: Int) = stack(index).state.value.contentRequest?.kgoUrl?.url

    @Test
    fun onlyTheFirstFiveTabsGetPipelinesEachLoadedWithItsRoot() {
        // Six tabs are given with tab 0 active, to check the cut at five.
        manager.createPipelines(tabs(6), 0)
        idle()

        assertEquals(5, state().pipelines.size)
        assertEquals(0, state().activePipelineIndex)
        for (i in 0 until 5) {
            assertEquals(1, stack(i).stackSize.value)
            // i + 1 because the tabs are numbered from 1 while the pipelines are indexed from 0.
            assertEquals("https://campus.example.edu/tab${i + 1}", topUrl(i))
        }
        val root = stack(0).state.value.contentRequest as Tab
        // The root request loaded into each stack carries the Reset manipulation.
        assertEquals(ContentStackManipulation.Reset, root.contentStackManipulation)
    }

    @Test
    fun reselectingATabWithPagesOnItsStackGoesBackToTheRoot() {
        manager.createPipelines(tabs(3), 0)
        idle()
        // No index given: the page goes onto the active pipeline, tab 0, whose stack grows from 1
        // to 2.
        manager.submitRequest(page("/news"))
        idle()
        assertEquals(2, stack(0).stackSize.value)

        // Selecting the pipeline that is already active counts as a reselect.
        manager.selectPipeline(0)
        idle()

        assertEquals(1, stack(0).stackSize.value)
        assertEquals("https://campus.example.edu/tab1", topUrl(0))
    }

    @Test
    fun backPopsTheActiveStackThenGoesToTheFirstTabThenLeaves() {
        manager.createPipelines(tabs(3), 0)
        idle()
        // Tab 0 gets /deep (size 2), then tab 2 is made active and gets /events (size 2).
        manager.submitRequest(page("/deep"))
        idle()
        manager.selectPipeline(2)
        idle()
        manager.submitRequest(page("/events"))
        idle()

        // First back: tab 2 pops /events to its root and stays active.
        assertTrue(manager.handleBackPress())
        assertEquals(1, stack(2).stackSize.value)
        assertEquals(2, state().activePipelineIndex)

        // Second back: tab 2 is at its root, so back moves to tab 0, whose /deep is dropped.
        assertTrue(manager.handleBackPress())
        idle()
        assertEquals(0, state().activePipelineIndex)
        // Coming back to the first tab by back also takes it to its root.
        assertEquals(1, stack(0).stackSize.value)
        assertEquals("https://campus.example.edu/tab1", topUrl(0))

        // Third back: tab 0 at its root has nothing left to consume, so false lets the press leave
        // the app.
        assertFalse(manager.handleBackPress())
    }

    @Test
    fun backToTheFirstTabAtItsRootKeepsItsPageAsItIs() {
        manager.createPipelines(tabs(3), 0)
        idle()
        // The root request object itself, kept to check identity after returning.
        val shown = stack(0).state.value.contentRequest
        manager.selectPipeline(2)
        idle()

        assertTrue(manager.handleBackPress())
        idle()
        assertEquals(0, state().activePipelineIndex)
        // A first tab already at its root is not loaded again.
        assertSame(shown, stack(0).state.value.contentRequest)
        // Back from the second tab goes to the first tab too.
        manager.selectPipeline(1)
        idle()
        assertTrue(manager.handleBackPress())
        idle()
        assertEquals(0, state().activePipelineIndex)
    }

    @Test
    fun aLinkSubmittedBeforeTheTabsExistOpensOnTheFirstTab() {
        // Sent while there are no pipelines yet; it is held until createPipelines runs.
        manager.submitRequest(page("/welcome"))
        idle()

        manager.createPipelines(tabs(2), 0)
        idle()

        // Tab 0 holds its root and /welcome, while tab 1 holds only its own root.
        assertEquals(2, stack(0).stackSize.value)
        assertEquals("https://campus.example.edu/welcome", topUrl(0))
        assertEquals(1, stack(1).stackSize.value)
    }
}
