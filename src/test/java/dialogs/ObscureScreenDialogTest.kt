/*
 * Checks that an ObscureScreenDialog shown under "obscure_screen_dialog" is found by Finder.find,
 * shows with splashBusyBox hidden, and emits DialogEvent.Stopped when its activity stops. It also
 * checks that a plain Fragment under the same tag is not found, so Finder depends on the
 * fragment's type as well as its tag.
 */
package dialogs

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.pyxismobile.iUSF2.ui.activity.R
import events.DialogEvent
import events.DialogEvents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// The cover needs no app wiring, so a plain Application stands in.
@Config(application = Application::class)
class ObscureScreenDialogTest {

    @Test
    fun theSplashCoversTheScreenWithoutItsBusyBoxAndStopsCleanly() {
        val events = mutableListOf<DialogEvent>()
        // Unconfined, so each event is appended as soon as it is emitted.
        GlobalScope.launch(Dispatchers.Unconfined) { DialogEvents.events.collect { events += it.event } }
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val activity = controller.get()
        activity.setTheme(R.style.AppTheme)
        // Before anything is shown, no cover is found.
        assertNull(ObscureScreenDialog.Finder.find(activity))

        val cover = ObscureScreenDialog()
        // The tag Finder looks under; the second test shows that the tag alone is not enough.
        cover.show(activity.supportFragmentManager, "obscure_screen_dialog")
        activity.supportFragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()

        assertSame(cover, ObscureScreenDialog.Finder.find(activity))
        assertTrue(cover.dialog!!.isShowing)
        assertEquals(View.GONE, cover.requireView().findViewById<View>(R.id.splashBusyBox)!!.visibility)

        // Pausing and then stopping the activity leads to exactly one Stopped event.
        controller.pause().stop()
        assertEquals(listOf<DialogEvent>(DialogEvent.Stopped), events)
    }

    @Test
    fun anotherFragmentUnderTheTagIsNotTheCover() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow adds the fragment synchronously, so find sees it straight away.
        activity.supportFragmentManager.beginTransaction().add(androidx.fragment.app.Fragment(), "obscure_screen_dialog").commitNow()
        assertNull(ObscureScreenDialog.Finder.find(activity))
    }
}
