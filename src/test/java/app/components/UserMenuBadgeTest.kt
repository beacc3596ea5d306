package app.components

import android.graphics.drawable.BitmapDrawable
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.google.android.material.badge.BadgeDrawable
import com.pyxismobile.iUSF2.ui.activity.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import welbemex.tordelor.activity.EditedSiteServer
import welbemex.tordelor.activity.EditedSiteServer.Companion.writeSite
import welbemex.tordelor.activity.StandInApp
import welbemex.tordelor.activity.findItemTitled

/**
 * Issue 9 job 3, from the app's start: the toolbar's user-menu item shows the user's avatar, loaded
 * from the user menu's image URL, and the unread-message count that the site's pages report; not the site left's, after a
 * full reset or another site saved in Settings.
 */
@RunWith(RobolectricTestRunner::class)
class UserMenuBadgeTest {

    @get:Rule
    val standIn = EditedSiteServer { description ->
        avatarAndChildModule(description)
        (description.get("messaging") as ObjectNode).put("unreadCount", 3)
    }

    /** The user menu's avatar and Home's child module, with or without the unread count. */
    private fun avatarAndChildModule(description: ObjectNode) {
        (description.get("menus").get("user") as ObjectNode).put("image", "images/avatar.png")
        (description.get("modules") as ArrayNode).addObject().put("id", "clubs").put("parentId", "home")
    }

    @Test
    fun theUserItemShowsTheAvatarAndTheUnreadCount() {
        val screen = StandInApp.launch(standIn.server)
        val activity = screen.get()
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)!!
        var item: MenuItem? = null
        StandInApp.waitForImage(10) { item = toolbar.menu.findItemTitled("Open account"); item?.icon is BitmapDrawable && standIn.server.imagesServed().contains("avatar.png") }
        assertTrue(item?.icon.toString(), item?.icon is BitmapDrawable)
        assertTrue(standIn.server.imagesServed().contains("avatar.png"))
        // Home's child module is the toolbar's other item.
        StandInApp.waitFor(5) { toolbar.menu.size() == 2 }
        assertEquals(2, toolbar.menu.size())

        StandInApp.waitFor(10) { (toolbar.getTag(R.id.user_menu_badge_drawable) as BadgeDrawable?)?.number == 3 }
        assertEquals(3, (toolbar.getTag(R.id.user_menu_badge_drawable) as BadgeDrawable).number)
        // Once the pages report nothing unread, no badge reads 0.
        activity.component.dependencies.unreadMessageCount.value = 0
        StandInApp.waitFor(3) { (toolbar.getTag(R.id.user_menu_badge_drawable) as BadgeDrawable?)?.number == 0 }
        assertNotEquals(0, (toolbar.getTag(R.id.user_menu_badge_drawable) as BadgeDrawable).number)

        // The pages report 3 again; then the site stops reporting a count and a page's
        // kgonative://resetserver clears the app's data: the old count is not the user menu's badge any more.
        activity.component.dependencies.unreadMessageCount.value = 3
        // The badge is drawn when it is on the account item's view (its drawable's host).
        fun badgeShown(): Boolean {
            val overlay = (toolbar.getTag(R.id.user_menu_badge_drawable) as BadgeDrawable).callback as? android.view.View
            val host = overlay?.let { org.robolectric.util.ReflectionHelpers.getField<android.view.View>(it, "mHostView") }
            val item = toolbar.menu.findItemTitled("Open account") ?: return false
            return host != null && host === toolbar.findViewById(item.itemId) && host.isAttachedToWindow
        }
        StandInApp.waitFor(3) { (toolbar.getTag(R.id.user_menu_badge_drawable) as BadgeDrawable?)?.number == 3 && badgeShown() }
        assertTrue(badgeShown())
        standIn.description.writeSite(::avatarAndChildModule)
        MainServiceFactory(activity.component.dependencies, 15).invoke()
        val siteState = activity.component.dependencies.siteState
        StandInApp.waitFor(15) { siteState.generalApiResponse.value == null }
        StandInApp.waitFor(20) { siteState.generalApiResponse.value != null && StandInApp.shownPage(activity)?.contains("Welcome") == true }
        StandInApp.waitForImage(10) { toolbar.menu.findItemTitled("Open account")?.icon is BitmapDrawable }
        // No badge is drawn on the account item's view.
        StandInApp.waitFor(5) { !badgeShown() }
        assertFalse(badgeShown())
        assertNull(activity.component.dependencies.unreadMessageCount.value)

        // South saved in Settings.
        StandInApp.saveServer(screen, standIn.server.baseUrl() + "/south")
        StandInApp.waitFor(20) { StandInApp.shownPage(activity)?.contains("<h1>South Campus</h1>") == true }

        // Back on north, whose pages report 3; then south of the same server, whose pages report none, saved in Settings
        // (its hello held): north's tab roots, loaded again at the change, report 3 after it; no badge over south's tabs.
        standIn.description.writeSite { description -> avatarAndChildModule(description); (description.get("messaging") as ObjectNode).put("unreadCount", 3) }
        StandInApp.saveServer(screen, standIn.server.baseUrl() + "/north")
        StandInApp.waitFor(20) { StandInApp.shownPage(activity)?.contains("<h1>North Campus</h1>") == true && badgeShown() }
        activity.component.dependencies.unreadMessageCount.value = 0
        val held = StandInApp.holdHello(standIn.server)
        StandInApp.saveServer(screen, standIn.server.baseUrl() + "/south")
        StandInApp.waitFor(10) { activity.component.dependencies.unreadMessageCount.value == 3 }
        assertEquals(3, activity.component.dependencies.unreadMessageCount.value)
        standIn.description.writeSite(::avatarAndChildModule)
        held.countDown()
        StandInApp.waitFor(20) { StandInApp.shownPage(activity)?.contains("<h1>South Campus</h1>") == true }
        StandInApp.waitFor(5) { !badgeShown() }
        assertFalse(badgeShown())

        // Back on north, whose pages report 3; then a server that does not answer saved in Settings: the change ends north's
        // session, and north's count does not stay on the user menu (its tabs wait for the new server, none reports one).
        standIn.description.writeSite { description -> avatarAndChildModule(description); (description.get("messaging") as ObjectNode).put("unreadCount", 3) }
        StandInApp.saveServer(screen, standIn.server.baseUrl() + "/north")
        StandInApp.waitFor(20) { StandInApp.shownPage(activity)?.contains("<h1>North Campus</h1>") == true && badgeShown() }
        StandInApp.saveServer(screen, "http://127.0.0.1:9/")
        StandInApp.waitFor(5) { !badgeShown() }
        StandInApp.waitFor(3) { false }
        assertFalse(badgeShown())
    }
}
