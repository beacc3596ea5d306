package app.components

import android.os.Looper
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.View.MeasureSpec
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.fasterxml.jackson.databind.node.ObjectNode
import com.pyxismobile.iUSF2.ui.activity.R
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import toolbar.ToolbarViewModel
import welbemex.tordelor.activity.StandInApp
import welbemex.tordelor.activity.EditedSiteServer
import welbemex.tordelor.activity.findItemTitled

/**
 * Issue 10 job 4, from the app's start: the menus reply's user menu becomes the toolbar's profile
 * item; tapping it drops the user menu below the toolbar, and a link there opens in the tab.
 */
@RunWith(RobolectricTestRunner::class)
class UserMenuItemTest {

    /** A site whose drawer has no sections: the menus reply's footer goes to the user menu (UserMenuAction). */
    @get:Rule
    val standIn = EditedSiteServer { description ->
        (description.get("menus").get("navigation") as ObjectNode).putArray("sections")
    }

    @Test
    fun theProfileItemDropsTheUserMenuAndALinkOpensInTheTab() {
        // Picasso finds its context through its provider, which the app's merged manifest would register.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.pyxismobile.iUSF2.ui.activity.com.squareup.picasso")
        val screen = StandInApp.launch(standIn.server)
        val activity = screen.get()
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)!!
        // The stand-in's user menu: its open label is the item's text; the bar takes light icons.
        var item: MenuItem? = null
        StandInApp.waitFor(10) { item = toolbar.menu.findItemTitled("Open account"); item != null }
        assertNotNull((activity.component.contentViewModel().toolbarState.value as ToolbarViewModel).itemsState.value.toString(), item)
        val model = (activity.component.contentViewModel().toolbarState.value as ToolbarViewModel).itemsState.value.last()
        assertEquals(R.drawable.menu_user, model.icon.iconRes)

        toolbar.menu.performIdentifierAction(item!!.itemId, 0)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        StandInApp.waitFor(5) { app.latestPopupWindow?.isShowing == true }
        val popup = app.latestPopupWindow!!
        assertTrue(popup.isShowing)
        val rows = popup.rows()
        // Signed out: the account section, then the user's own pages (People needs a log-in), then the footer.
        assertEquals(listOf("Not signed in", "Sign in", "My pages", "Messages", "About North Campus"), rows.map { it.text() })

        rows[3].performClick()
        // The messaging page is drawn by the app: the site's messages (nativecontent.NativeContentHelper).
        val frame = activity.findViewById<View>(R.id.contentFrame)!!
        StandInApp.waitFor(15) { "Registrar" in StandInApp.texts(frame) }
        assertTrue(StandInApp.texts(frame).toString(), "Registrar" in StandInApp.texts(frame))
        assertFalse(popup.isShowing)

        // The footer's link (stubs/site.json: campus) opens in the tab, and the popup closes.
        toolbar.menu.performIdentifierAction(item!!.itemId, 0)
        StandInApp.waitFor(5) { app.latestPopupWindow !== popup && app.latestPopupWindow?.isShowing == true }
        val again = app.latestPopupWindow!!
        val footer = again.rows().last()
        assertEquals("About North Campus", footer.text())
        footer.performClick()
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("Clubs, sports") == true }
        assertTrue(StandInApp.shownPage(activity).toString(), StandInApp.shownPage(activity)?.contains("Clubs, sports") == true)
        assertFalse(again.isShowing)

        // The user makes the font size larger in the system's settings: back in the app, the popup's rows take the
        // larger size, as the drawer's do, not the one worked out when the site theme came.
        fun signInSize(popup: PopupWindow) =
            popup.rows().first { it.text() == "Sign in" }.findViewById<TextView>(R.id.navmenuItemTitle)!!.textSize
        val sp = signInSize(again) / activity.resources.displayMetrics.density
        val recreated = StandInApp.systemChange(screen) { RuntimeEnvironment.setFontScale(1.3f) }
        val bar = recreated.findViewById<Toolbar>(R.id.toolbar)!!
        var account: MenuItem? = null
        StandInApp.waitFor(10) { account = bar.menu.findItemTitled("Open account"); account != null }
        bar.menu.performIdentifierAction(account!!.itemId, 0)
        StandInApp.waitFor(5) { app.latestPopupWindow !== again && app.latestPopupWindow?.isShowing == true }
        val expected = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, recreated.resources.displayMetrics)
        assertEquals(expected, signInSize(app.latestPopupWindow!!), 0.01f)
    }

    /** The popup's rows, laid out as on a screen 800 pixels wide. */
    private fun PopupWindow.rows(): List<View> {
        val list = contentView as RecyclerView
        list.measure(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.AT_MOST))
        list.layout(0, 0, 800, list.measuredHeight)
        shadowOf(Looper.getMainLooper()).idle()
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(): String =
        (this as? TextView ?: findViewById(R.id.navmenuItemTitle) ?: findViewById<TextView>(R.id.section_header_name))!!.text.toString()
}
