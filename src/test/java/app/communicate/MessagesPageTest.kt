package app.communicate

import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import app.content.currentPipeline
import com.fasterxml.jackson.databind.node.ArrayNode
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pyxismobile.iUSF2.ui.activity.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.activity.EditedSiteServer
import welbemex.tordelor.activity.EditedSiteServer.Companion.writeSite
import welbemex.tordelor.activity.StandInApp

/**
 * Issue 15 job 3, from the app's start: the messaging tab shows the site's communicate messages,
 * drawn by the app, each with its sender, age label and text. The tab chosen again, as any tab is
 * to reload it, shows a message the site sent since; its link, tapped, opens its page in the tab. Opened over
 * another tab's page, the list keeps its title across a tab switch. Another site saved whose messages fail lists none of
 * the site left's.
 */
@RunWith(RobolectricTestRunner::class)
class MessagesPageTest {

    @get:Rule
    val standIn = EditedSiteServer { }

    @Test
    fun theMessagingTabShowsTheMessagesWithTheirAge() {
        val screen = StandInApp.launch(standIn.server)
        val activity = screen.get()
        val slot = activity.findViewById<ViewGroup>(R.id.bottomNavigation)!!
        StandInApp.waitFor(20) { slot.childCount > 0 }
        val bar = slot.getChildAt(0) as BottomNavigationView
        // The stand-in's fourth tab is the messaging module (stubs/site.json).
        bar.selectedItemId = bar.menu.getItem(3).itemId

        val frame = activity.findViewById<View>(R.id.contentFrame)!!
        val shown = { StandInApp.texts(frame).map { it.trim() } }
        StandInApp.waitFor(20) { shown().containsAll(listOf("Registrar", "1h", "Library", "3d")) }
        // Sent 90 minutes and 3 days before the stand-in answered.
        assertEquals(
            listOf(
                "Registrar", "1h", "Registration for spring opens Monday.",
                "Library", "3d", "The library stays open until midnight.",
            ),
            shown(),
        )

        // The site sends a message while the list is shown; the Messages tab tapped again lists it.
        fun sends(name: String, html: String, minutesAgo: Int) {
            standIn.description.writeSite { site -> (site.get("communicate") as ArrayNode).insertObject(0).put("name", name).put("html", html).put("minutesAgo", minutesAgo) }
            bar.selectedItemId = bar.menu.getItem(3).itemId
            StandInApp.waitFor(15) { shown().contains(name) }
        }
        sends("Dean", "<p>Classes are cancelled today: <a href=\"/north/news/library\">the library</a> stays open.</p>", 5)
        assertEquals(
            listOf(
                "Dean", "5m", "Classes are cancelled today: the library stays open.",
                "Registrar", "1h", "Registration for spring opens Monday.",
                "Library", "3d", "The library stays open until midnight.",
            ),
            shown(),
        )

        // Its link, tapped, opens the page in the tab, as a drawer row's link does, and Back returns to the messages.
        // A tap reaches the link through the text's movement method.
        fun tapLinkIn(message: String) = StandInApp.textViews(frame).first { it.text.toString().trim() == message }.let { text ->
            assertTrue(text.movementMethod is LinkMovementMethod)
            (text.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }.onClick(text)
        }
        tapLinkIn("Classes are cancelled today: the library stays open.")
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("Library opens late") == true }
        assertTrue(StandInApp.shownPage(activity).toString(), StandInApp.shownPage(activity)?.contains("Library opens late") == true)
        activity.onBackPressed()
        StandInApp.waitFor(10) { shown().contains("Dean") && StandInApp.webView(activity) == null }
        assertEquals(listOf("Dean", "5m", "Classes are cancelled today: the library stays open."), shown().take(3))

        // A phone number as messages write it, with spaces, goes to the phone's app, as from a page (TabLinksTest).
        sends("Desk", "<p>Call <a href=\"tel:+1 555 123 4567\">the desk</a>.</p>", 3)
        val started = shadowOf(RuntimeEnvironment.getApplication()).apply { clearNextStartedActivities() }
        tapLinkIn("Call the desk.")
        StandInApp.waitFor(5) { started.peekNextStartedActivity() != null }
        assertEquals("+1 555 123 4567", started.nextStartedActivity?.data?.schemeSpecificPart)

        // A message's link whose page fails (the site drops the connection) leaves the tab's pages as they were: Back is theirs.
        StandInApp.dropRequests(standIn.server, "/news/broken")
        sends("Porter", "<p>See <a href=\"/north/news/broken\">the notice</a>.</p>", 2)
        val stack = (activity.component.dependencies.getContentNavigator().pipelineState.value as app.content.PipelineState).currentPipeline()!!.contentStack
        tapLinkIn("See the notice.")
        StandInApp.waitFor(10) { stack.state.value.contentRequest?.kgoUrl?.url?.contains("/news/broken") == true }
        StandInApp.waitFor(10) { stack.state.value.contentRequest?.kgoUrl?.url?.contains("/news/broken") != true }
        assertEquals(listOf("Porter", "2m", "See the notice."), shown().take(3))
        // Back from the Messages tab's own list goes to the first tab.
        activity.onBackPressed()
        StandInApp.waitFor(10) { bar.selectedItemId == bar.menu.getItem(0).itemId }
        assertEquals(bar.menu.getItem(0).itemId, bar.selectedItemId)

        // Opened over Home's page (as the drawer's Messages row opens it), the list keeps its title when Home is chosen again after another tab.
        val title = { activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)!!.title?.toString() }
        activity.component.dependencies.launchMenuRequest(kgourl.ApiConfig.create(standIn.server.baseUrl() + "/north/messaging/")!!)
        StandInApp.waitFor(10) { shown().contains("Porter") && title() == "Messages" }
        bar.selectedItemId = bar.menu.getItem(1).itemId
        StandInApp.waitFor(10) { title() == "News" }
        bar.selectedItemId = bar.menu.getItem(0).itemId
        StandInApp.waitFor(10) { shown().contains("Porter") && title() == "Messages" }
        assertEquals("Messages", title())

        // South saved in Settings, whose messages fail (the site drops their ask): its Messages tab lists none of north's.
        StandInApp.dropRequests(standIn.server, "/south/tordelor/communicate.json")
        StandInApp.saveServer(screen, standIn.server.baseUrl() + "/south")
        StandInApp.waitFor(20) { StandInApp.shownPage(activity)?.contains("South Campus") == true }
        (slot.getChildAt(0) as BottomNavigationView).let { it.selectedItemId = it.menu.getItem(3).itemId }
        val list = { activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.communicate_messages)?.adapter?.itemCount }
        StandInApp.waitFor(10) { list() == 0 }
        assertEquals(shown().toString(), 0, list())
    }
}
