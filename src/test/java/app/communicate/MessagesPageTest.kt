package app.communicate

import android.view.View
import android.view.ViewGroup
import com.fasterxml.jackson.databind.node.ArrayNode
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pyxismobile.iUSF2.ui.activity.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import welbemex.tordelor.activity.EditedSiteServer
import welbemex.tordelor.activity.EditedSiteServer.Companion.writeSite
import welbemex.tordelor.activity.StandInApp

/**
 * Issue 15 job 3, from the app's start: the messaging tab shows the site's communicate messages,
 * drawn by the app, each with its sender, age label and text. The tab chosen again, as any tab is
 * to reload it, shows a message the site sent since.
 */
@RunWith(RobolectricTestRunner::class)
class MessagesPageTest {

    @get:Rule
    val standIn = EditedSiteServer { }

    @Test
    fun theMessagingTabShowsTheMessagesWithTheirAge() {
        val activity = StandInApp.start(standIn.server)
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
        standIn.description.writeSite { site ->
            (site.get("communicate") as ArrayNode).insertObject(0).put("name", "Dean").put("html", "<p>Classes are cancelled today.</p>").put("minutesAgo", 5)
        }
        bar.selectedItemId = bar.menu.getItem(3).itemId
        StandInApp.waitFor(15) { shown().contains("Dean") }
        assertEquals(
            listOf(
                "Dean", "5m", "Classes are cancelled today.",
                "Registrar", "1h", "Registration for spring opens Monday.",
                "Library", "3d", "The library stays open until midnight.",
            ),
            shown(),
        )
    }
}
