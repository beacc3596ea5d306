package welbemex.tordelor.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.fasterxml.jackson.databind.node.ObjectNode
import com.pyxismobile.iUSF2.ui.activity.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.activity.EditedSiteServer.Companion.site
import welbemex.tordelor.activity.StandInApp.click

/**
 * Issue 9 job 1, from the app's start: a site whose home has no top nav bar (site config) shows its
 * home without the toolbar, and the toolbar again on the pages below it; the toolbar sits below the
 * status bar, whose icons take the toolbar's icon style. A site without a menus endpoint gets one menu
 * item, which opens the site's home page. The error screen, opened then, has the site's background too.
 */
@RunWith(RobolectricTestRunner::class)
class ToolbarVisibilityTest {

    @get:Rule
    val standIn = EditedSiteServer { description ->
        // North with a single tab, its home without the top nav bar; a light bar with dark icons.
        description.site("north").put("siteHomeHasNavigationBar", false)
            .putArray("tabs").addObject().put("module", "home").put("iconType", "home")
        (description.get("theme") as ObjectNode).put("navbar_icon_style", "dark").put("body_background_color", "#FFF8E1")
        (description.get("apiEndpoints") as ObjectNode).remove("menus")
    }

    @Test
    fun theToolbarHidesOnTheSitesHomeOnlyAndSitsBelowTheStatusBar() {
        val activity = StandInApp.start(standIn.server)
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val container = activity.findViewById<View>(R.id.toolbar_container)!!
        StandInApp.waitFor(5) { container.visibility == View.GONE }
        assertEquals(View.GONE, container.visibility)
        // Without the toolbar the page itself keeps below the status bar.
        val screen = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        val contentFrame = activity.findViewById<View>(R.id.contentFrame)!!
        val insets = WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(0, 63, 0, 0)).build()
        ViewCompat.dispatchApplyWindowInsets(screen, insets)
        StandInApp.waitFor(5) { contentFrame.paddingTop == 63 }
        assertEquals(63, contentFrame.paddingTop)

        // A page below the home shows the toolbar.
        val newsLink = Regex("href=\"([^\"]*/news/)\"").find(StandInApp.shownPage(activity)!!)!!.groupValues[1]
        val webView = StandInApp.webView(activity)!!
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, click(newsLink)))
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("Library opens late") == true }
        StandInApp.waitFor(5) { container.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, container.visibility)

        // The window's status bar inset pads the toolbar, and the page below it no more.
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)!!
        ViewCompat.dispatchApplyWindowInsets(screen, insets)
        StandInApp.waitFor(5) { toolbar.paddingTop == 63 && contentFrame.paddingTop == 0 }
        assertEquals(63, toolbar.paddingTop)
        assertEquals(0, contentFrame.paddingTop)
        // The status bar's icons over it are the toolbar's dark ones.
        val statusBar = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        StandInApp.waitFor(5) { statusBar.isAppearanceLightStatusBars }
        assertTrue(statusBar.isAppearanceLightStatusBars)
        // Without a menus endpoint the toolbar's only item leads to the site's home page, in the tab.
        StandInApp.waitFor(5) { toolbar.menu.size() == 1 }
        assertEquals(1, toolbar.menu.size())
        toolbar.menu.performIdentifierAction(toolbar.menu.getItem(0).itemId, 0)
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        assertTrue(StandInApp.shownPage(activity), StandInApp.shownPage(activity)!!.contains("Welcome"))

        val error = Intent(activity, ErrorActivity::class.java).putExtra("LayoutResource", R.layout.activity_error)
        val errorScreen = Robolectric.buildActivity(ErrorActivity::class.java, error.putExtra("error_title", "Down")).setup().get()
        assertEquals(0xFFFFF8E1.toInt(), (errorScreen.findViewById<View>(R.id.drawer_layout)!!.background as ColorDrawable).color)
        // Its navigation icon is dark, as the site's icon style says.
        val navIcon = errorScreen.toolbar.navigationIcon as DrawerArrowDrawable
        assertEquals(PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP), navIcon.paint.colorFilter)
    }
}
