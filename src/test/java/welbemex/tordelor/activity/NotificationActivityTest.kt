/*
 * Checks that NotificationActivity, built under the real Application, hands off to ModuleActivity
 * and finishes itself whenever its intent carries no usable "url" extra.
 */
package welbemex.tordelor.activity

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Under the real Application, as the app runs. */
@RunWith(RobolectricTestRunner::class)
class NotificationActivityTest {

    /**
     * Runs the activity through its whole start-up with the given intent, then pairs it with the
     * first intent it started, so each case sees only its own launch.
     */
    private fun open(intent: Intent): Pair<NotificationActivity, Intent> {
        val activity = Robolectric.buildActivity(NotificationActivity::class.java, intent).setup().get()
        return activity to shadowOf(activity).nextStartedActivity
    }

    private fun intent() = Intent(RuntimeEnvironment.getApplication(), NotificationActivity::class.java)

    @Test
    fun withoutAUrlTheAppOpensAtHome() {
        // Three cases: no extras at all, an empty "url", and only an unrelated extra; each must
        // open home with neither "url" nor "STATE" passed on.
        for (intent in listOf(intent(), intent().putExtra("url", ""), intent().putExtra("other", "x"))) {
            val (activity, started) = open(intent)
            assertEquals(ModuleActivity::class.java.name, started.component!!.className)
            assertFalse(started.hasExtra("url"))
            assertFalse(started.hasExtra("STATE"))
            assertTrue(activity.isFinishing)
        }
    }
}
