package welbemex.tordelor.activity

import android.view.ViewGroup
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pyxismobile.iUSF2.ui.activity.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Issue 7 job 1: the bottom bar marks the active pipeline's tab also when the app, not the bar,
 * switches pipelines (the tabs' initializer's session change handler).
 */
@RunWith(RobolectricTestRunner::class)
class TabSelectionTest {

    @get:Rule
    val standIn = StandInServer()

    @Test
    fun theBarMarksTheTabTheAppSwitchesTo() {
        val activity = StandInApp.start(standIn.server)
        val slot = activity.findViewById<ViewGroup>(R.id.bottomNavigation)!!
        StandInApp.waitFor(10) { slot.childCount > 0 }
        val bar = slot.getChildAt(0) as BottomNavigationView
        assertEquals(0, bar.selectedItemId)

        activity.component.dependencies.getContentNavigator().selectPipeline(2)
        StandInApp.waitFor(5) { bar.selectedItemId == 2 }
        assertEquals(2, bar.selectedItemId)
    }
}
