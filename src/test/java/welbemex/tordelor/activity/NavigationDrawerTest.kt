package welbemex.tordelor.activity

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.ImageButton
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import app.content.PipelineState
import app.content.viewmodel.NavigationMenuViewModel
import com.pyxismobile.iUSF2.ui.activity.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Issue 10 jobs 1-3: the toolbar's drawer button opens the navigation drawer, which shows the menus
 * reply (search box, section headers, links, footer); a link closes the drawer and opens in the
 * tab; a search opens the site's search page. Issue 9 job 1: the toolbar's title and colours.
 */
@RunWith(RobolectricTestRunner::class)
class NavigationDrawerTest {

    @get:Rule
    val standIn = StandInServer()
    private val server get() = standIn.server

    private fun rows(activity: ModuleActivity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.navigationMenuItems)!!
        list.measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY))
        list.layout(0, 0, 600, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun drawerButton(activity: ModuleActivity): ImageButton? {
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)!!
        return (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>()
            .firstOrNull { it.contentDescription == toolbar.navigationContentDescription }
    }

    @Test
    fun theDrawerShowsTheMenusAndItsLinksAndSearchOpenInTheTab() {
        val screen = StandInApp.launch(server)
        val activity = screen.get()
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        StandInApp.waitFor(10) { rows(activity).size > 3 }
        val shown = rows(activity).map(StandInApp::texts)
        assertEquals(listOf("Explore"), shown[1])
        assertTrue(shown.toString(), shown.any { "News" in it })
        assertTrue(shown.toString(), shown.last().single().startsWith("About "))
        // In the site's drawer colours (stubs/site.json: navmenu_list_text_color).
        val news = rows(activity).first { "News" in StandInApp.texts(it) }.findViewById<TextView>(R.id.navmenuItemTitle)!!
        assertEquals(0xFF212121.toInt(), news.currentTextColor)

        // Issue 9 job 1: the toolbar shows the page's title in the site's colours (north's navbar colour).
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)!!
        assertEquals("Home", toolbar.title)
        assertEquals(0xFF1B4F72.toInt(), (toolbar.background as ColorDrawable).color)

        val menu = activity.component.contentViewModel().navigationMenuState.value as NavigationMenuViewModel
        val drawer = activity.findViewById<DrawerLayout>(R.id.navigationDrawer)!!
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START))
        StandInApp.waitFor(5) { drawerButton(activity)?.contentDescription == activity.getString(R.string.open_drawer) }
        drawerButton(activity)!!.performClick()
        assertEquals(true, menu.isOpening.value)
        StandInApp.waitFor(5) { drawerButton(activity)?.contentDescription == activity.getString(R.string.close_drawer) }

        rows(activity).first { "News" in StandInApp.texts(it) }.performClick()
        assertEquals(false, menu.isOpening.value)
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("Library opens late") == true }
        assertTrue(StandInApp.shownPage(activity)!!.contains("Library opens late"))

        val search = generateSequence(listOf(rows(activity)[0])) { views -> views.filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map { g.getChildAt(it) } }.ifEmpty { null } }
            .flatten().filterIsInstance<SearchView>().first()
        // An open field with the site's hint, not a lone icon.
        assertFalse(search.isIconified)
        search.setQuery("exam", true)
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("<h1>Search</h1>") == true }
        assertTrue(StandInApp.shownPage(activity)!!.contains("<h1>Search</h1>"))
        // The search page got the typed query (the stand-in echoes it in its field).
        assertTrue(StandInApp.shownPage(activity), StandInApp.shownPage(activity)!!.contains("value=\"exam\""))

        // A search with an apostrophe, which OkHttp sends as %27 (the web view's base): an anchor in its results stays
        // in the page, and pulled down they keep their one place on the tab's stack.
        search.setQuery("O'Brien", true)
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("value=\"O'Brien\"") == true }
        val results = StandInApp.webView(activity)!!
        val stack = (activity.component.dependencies.getContentNavigator().pipelineState.value as PipelineState).pipelines[0].contentStack
        val places = stack.stackSize.value
        assertFalse(shadowOf(results).webViewClient.shouldOverrideUrlLoading(results, StandInApp.click(shadowOf(results).lastLoadDataWithBaseURL.baseUrl + "#top")))
        StandInApp.pullDown(results)
        StandInApp.waitFor(10) { StandInApp.webView(activity) !== results && StandInApp.shownPage(activity)?.contains("value=\"O'Brien\"") == true }
        assertTrue(StandInApp.webView(activity) !== results)
        assertEquals(places, stack.stackSize.value)

        // The footer row ("About {siteTitle}", stubs/site.json) opens its page, campus, in the tab, and the drawer closes.
        // Back to Home first: over a page further in, the toolbar's button is the Back arrow.
        while (stack.stackSize.value!! > 1) activity.onBackPressed()
        StandInApp.waitFor(10) { drawerButton(activity)?.contentDescription == activity.getString(R.string.open_drawer) }
        drawerButton(activity)!!.performClick()
        assertEquals(true, menu.isOpening.value)
        rows(activity).last().performClick()
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("Clubs, sports") == true }
        assertTrue(StandInApp.shownPage(activity), StandInApp.shownPage(activity)!!.contains("Clubs, sports"))
        assertEquals(false, menu.isOpening.value)

        // The user makes the font size larger in the system's settings: back in the app, the drawer's rows take the
        // larger size, as the toolbar's title does, not the one worked out at the start.
        fun newsSize(screen: ModuleActivity) =
            rows(screen).firstOrNull { "News" in StandInApp.texts(it) }?.findViewById<TextView>(R.id.navmenuItemTitle)?.textSize
        val sp = newsSize(activity)!! / activity.resources.displayMetrics.density
        val recreated = StandInApp.systemChange(screen) { RuntimeEnvironment.setFontScale(1.3f) }
        val expected = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, recreated.resources.displayMetrics)
        StandInApp.waitFor(5) { newsSize(recreated) == expected }
        assertEquals(expected, newsSize(recreated)!!, 0.01f)

        // Then the display size is made larger (a higher density, the font scale kept): the rows follow it too.
        val again = StandInApp.systemChange(screen) { RuntimeEnvironment.setQualifiers("+xhdpi") }
        val expectedDenser = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, again.resources.displayMetrics)
        StandInApp.waitFor(5) { newsSize(again) == expectedDenser }
        assertEquals(expectedDenser, newsSize(again)!!, 0.01f)
    }
}
