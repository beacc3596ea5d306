package app.communicate

import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pyxismobile.iUSF2.ui.activity.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import welbemex.tordelor.activity.StandInApp
import welbemex.tordelor.activity.StandInServer

/**
 * Issue 15 job 3, from the app's start: the messaging tab shows the site's communicate messages,
 * drawn by the app, each with its sender, age label and text.
 */
@RunWith(RobolectricTestRunner::class)
class MessagesPageTest {

    @get:Rule
    val standIn = StandInServer()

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
    }
}
