package welbemex.tordelor.activity

import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.fasterxml.jackson.databind.node.ObjectNode
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pyxismobile.iUSF2.ui.activity.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Issue 9 job 4, from the app's start: the tab whose hello entry has a navBarImage shows that image
 * in the toolbar in place of its title; a tab without one shows its title.
 */
@RunWith(RobolectricTestRunner::class)
class NavBarImageTest {

    @get:Rule
    val standIn = EditedSiteServer { description ->
        (description.get("tabs").get(1) as ObjectNode).put("navbarImage", "images/news-logo.png")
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

        val bar = activity.findViewById<ViewGroup>(R.id.bottomNavigation)!!.getChildAt(0) as BottomNavigationView
        bar.selectedItemId = bar.menu.getItem(1).itemId
        StandInApp.waitForImage(20) { image.drawable != null }
        assertNotNull(image.drawable)
        assertEquals(listOf("news-logo.png"), standIn.server.imagesServed())
        assertNull(toolbar.title)
    }
}
