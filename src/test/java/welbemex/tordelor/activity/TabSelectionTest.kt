package welbemex.tordelor.activity

import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import app.content.PipelineState
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pyxismobile.iUSF2.ui.activity.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import toolbar.BackNavigation
import toolbar.RootBackNavigation
import toolbar.ToolbarViewModel
import welbemex.tordelor.activity.StandInApp.click

/**
 * Issue 7 job 1: the bottom bar marks the active pipeline's tab also when the app, not the bar,
 * switches pipelines (the tabs' initializer's session change handler), and the toolbar's back arrow
 * follows the stack of the tab shown.
 */
@RunWith(RobolectricTestRunner::class)
class TabSelectionTest {

    // The third tab is titled as the first.
    @get:Rule
    val standIn = EditedSiteServer { site -> ((site.get("tabs") as ArrayNode).get(2) as ObjectNode).put("title", "Home") }

    @Test
    fun theBarAndTheToolbarFollowTheTabTheAppSwitchesTo() {
        val activity = StandInApp.start(standIn.server)
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val bar = activity.findViewById<ViewGroup>(R.id.bottomNavigation)!!.getChildAt(0) as BottomNavigationView
        assertEquals(0, bar.selectedItemId)
        // The Messages tab, loading behind Home, does not name the toolbar over Home.
        val messages = bar.menu.getItem(3).title.toString()
        StandInApp.waitFor(5) { activity.findViewById<Toolbar>(R.id.toolbar)!!.title?.toString() == messages }
        assertTrue(activity.findViewById<Toolbar>(R.id.toolbar)!!.title?.toString() != messages)
        // The first tab has a page above its root: the toolbar's back arrow.
        val newsLink = Regex("href=\"([^\"]*/news/)\"").find(StandInApp.shownPage(activity)!!)!!.groupValues[1]
        val home = StandInApp.webView(activity)!!
        shadowOf(home).webViewClient.shouldOverrideUrlLoading(home, click(newsLink))
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("Library opens late") == true }
        val news = StandInApp.webView(activity)!!
        shadowOf(news).webViewClient.onPageFinished(news, newsLink)
        val toolbar = activity.component.contentViewModel().toolbarState.value as ToolbarViewModel
        StandInApp.waitFor(5) { toolbar.navigationActionState.value is BackNavigation }
        // The toolbar names the page shown (under Robolectric a web view's title is its address), also after the
        // hello is asked again (its loading flag up and down).
        val titleBar = activity.findViewById<Toolbar>(R.id.toolbar)!!
        StandInApp.waitFor(5) { titleBar.title == newsLink }
        val site = activity.component.dependencies.getSiteState()
        site.isLoading.value = true
        StandInApp.waitFor(1) { false }
        site.isLoading.value = false
        StandInApp.waitFor(2) { titleBar.title != newsLink }
        assertEquals(newsLink, titleBar.title)

        // Another tab, at its root, has nothing to go back to.
        activity.component.dependencies.getContentNavigator().selectPipeline(2)
        StandInApp.waitFor(5) { bar.selectedItemId == 2 && toolbar.navigationActionState.value !is BackNavigation }
        assertEquals(2, bar.selectedItemId)
        // The toolbar names that tab, also when its title is the one shown before the page's.
        StandInApp.waitFor(5) { titleBar.title == "Home" }
        assertEquals("Home", titleBar.title)
        assertEquals(RootBackNavigation.back, toolbar.navigationActionState.value)
        bar.selectedItemId = bar.menu.getItem(0).itemId
        StandInApp.waitFor(10) { toolbar.navigationActionState.value is BackNavigation }
        assertTrue(toolbar.navigationActionState.value is BackNavigation)
        // The toolbar's back arrow shows the page before.
        (0 until titleBar.childCount).map(titleBar::getChildAt).first { it is ImageButton && it.contentDescription == titleBar.navigationContentDescription }.performClick()
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        assertTrue(StandInApp.shownPage(activity)!!.contains("Welcome"))

        // Two tabs chosen one after the other, the second while the first is still being switched to (its
        // pipeline active, the bar's mark not yet moved): the tab chosen last is shown and marked.
        val navigator = activity.component.dependencies.getContentNavigator()
        fun active() = (navigator.pipelineState.value as PipelineState).activePipelineIndex
        bar.selectedItemId = 1
        val looper = shadowOf(Looper.getMainLooper())
        val until = System.currentTimeMillis() + 5000
        while (active() != 1 && System.currentTimeMillis() < until) if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
        bar.selectedItemId = 0
        StandInApp.waitFor(5) { active() == 0 && bar.selectedItemId == 0 }
        assertEquals(0, active())
        assertEquals(0, bar.selectedItemId)
    }
}
