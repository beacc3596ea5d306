package welbemex.tordelor.activity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.content.PipelineState
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import androidx.core.view.WindowCompat
import app.content.viewmodel.TabbedContentViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.pyxismobile.iUSF2.ui.activity.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Issue 7: the hello's tabs, from the app's start, in the bottom navigation bar, each showing its
 * page from the site in a web view.
 */
@RunWith(RobolectricTestRunner::class)
class BottomNavigationTabsTest {

    @get:Rule
    val standIn = StandInServer()
    private val server get() = standIn.server

    // Passes alone; run in one JVM with ModuleActivityTest, whichever runs second fails (state of
    // an earlier test's app outlives it in GlobalScope and reaches the next one; see pom.xml).
    @Test
    fun theHellosTabsShowInTheBottomNavigation() {
        val activity = StandInApp.start(server)
        val slot = activity.findViewById<ViewGroup>(R.id.bottomNavigation)!!
        StandInApp.waitFor(20) { slot.childCount > 0 }

        assertTrue(activity.component.contentViewModel().screenState.value is TabbedContentViewModel)
        val bar = slot.getChildAt(0) as BottomNavigationView
        val titles = (0 until bar.menu.size()).map { bar.menu.getItem(it).title.toString() }
        // The stand-in's tabs, titled by their modules (stubs/site.json).
        assertEquals(listOf("Home", "News", "Events", "Messages"), titles)
        // Each tab shows its name (the tabs have no icons), not only the chosen one.
        assertEquals(NavigationBarView.LABEL_VISIBILITY_LABELED, bar.labelVisibilityMode)
        // The first tab's page shows once the stand-in has answered it.
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        assertTrue(StandInApp.shownPage(activity), StandInApp.shownPage(activity)!!.contains("Welcome"))
        // Loaded as HTML in UTF-8 with its address as base and history URL; a page fetched with GET may be pulled down.
        val load = shadowOf(StandInApp.webView(activity)!!).lastLoadDataWithBaseURL
        assertEquals(listOf(load.baseUrl, "text/html", "UTF-8"), listOf(load.historyUrl, load.mimeType, load.encoding))
        assertTrue((StandInApp.webView(activity)!!.parent as SwipeRefreshLayout).isEnabled)
        // In the site's tab bar colours (stubs/site.json: north's chosen tab, the shared other tabs).
        val chosen = { bar.itemIconTintList?.getColorForState(intArrayOf(android.R.attr.state_checked), 0) }
        StandInApp.waitFor(5) { chosen() == Color.parseColor("#1B4F72") }
        assertEquals(Color.parseColor("#1B4F72"), chosen())
        assertEquals(Color.parseColor("#888888"), bar.itemTextColor!!.defaultColor)
        assertEquals(Color.parseColor("#F7F7F7"), (bar.background as? ColorDrawable)?.color)
        // The status bar's icons over north's dark toolbar are its light ones (navbar_icon_style).
        val statusBar = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        StandInApp.waitFor(5) { !statusBar.isAppearanceLightStatusBars }
        assertFalse(statusBar.isAppearanceLightStatusBars)

        // Choosing a tab makes its pipeline the active one.
        bar.selectedItemId = bar.menu.getItem(2).itemId
        val pipelines = activity.component.dependencies.getContentNavigator().pipelineState
        StandInApp.waitFor(5) { (pipelines.value as PipelineState).activePipelineIndex == 2 }
        assertEquals(2, (pipelines.value as PipelineState).activePipelineIndex)
        // Its page, fetched from the stand-in, replaces the first tab's.
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("Concert on Friday") == true }
        assertTrue(StandInApp.shownPage(activity), StandInApp.shownPage(activity)!!.contains("Concert on Friday"))

        // Choosing it again loads its root once more, also before the tab has left it.
        val events = StandInApp.webView(activity)
        bar.selectedItemId = bar.menu.getItem(2).itemId
        StandInApp.waitFor(10) { StandInApp.webView(activity) !== events && StandInApp.shownPage(activity)?.contains("Concert on Friday") == true }
        assertNotSame(events, StandInApp.webView(activity))
        assertTrue(StandInApp.shownPage(activity)!!.contains("Concert on Friday"))
    }
}
