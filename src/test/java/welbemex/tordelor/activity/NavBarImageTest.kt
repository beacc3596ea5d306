package welbemex.tordelor.activity

import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pyxismobile.iUSF2.ui.activity.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Issue 9 job 4, from the app's start: the tab whose hello entry has a navBarImage shows that image
 * in the toolbar in place of its title; a tab without one shows its title. The toolbar's menu holds the
 * modules under the module of the tab in front, each opening its page in that tab.
 */
@RunWith(RobolectricTestRunner::class)
class NavBarImageTest {

    @get:Rule
    val standIn = EditedSiteServer { description ->
        (description.get("tabs").get(1) as ObjectNode).put("navbarImage", "images/news-logo.png")
        // A module under the Home tab's module: the toolbar's menu holds it while Home is the tab in front.
        (description.get("modules") as ArrayNode).addObject().put("id", "clubs").put("parentId", "home")
            .putObject("pages").putObject("").put("title", "Clubs").put("body", "<h1>Student clubs</h1>")
    }

    @Test
    fun aTabsImageShowsInPlaceOfItsTitle() {
        val activity = StandInApp.start(standIn.server)
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)!!
        val image = activity.findViewById<ImageView>(R.id.toolbar_image)!!
        StandInApp.waitFor(5) { toolbar.title == "Home" }
        assertEquals("Home", toolbar.title)
        assertNull(image.drawable)
        // The module under Home is an item of the toolbar's menu; a tap opens its page in the tab.
        StandInApp.waitFor(10) { toolbar.menu.findItemTitled("clubs") != null }
        toolbar.menu.performIdentifierAction(toolbar.menu.findItemTitled("clubs")!!.itemId, 0)
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Student clubs") == true }
        assertTrue(StandInApp.shownPage(activity), StandInApp.shownPage(activity)!!.contains("Student clubs"))

        val bar = activity.findViewById<ViewGroup>(R.id.bottomNavigation)!!.getChildAt(0) as BottomNavigationView
        bar.selectedItemId = bar.menu.getItem(1).itemId
        StandInApp.waitForImage(20) { image.drawable != null }
        assertNotNull(image.drawable)
        assertEquals(listOf("news-logo.png"), standIn.server.imagesServed())
        assertNull(toolbar.title)
        // News has no module under it: the menu leaves Home's item out.
        assertNull(toolbar.menu.findItemTitled("clubs"))
    }
}
