package activity

import android.app.Application
import android.content.pm.ActivityInfo
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlin.coroutines.Continuation

@RunWith(RobolectricTestRunner::class)
// The lock needs no app wiring, so a plain Application stands in.
@Config(application = Application::class)
class OrientationLockTest {

    @Suppress("UNCHECKED_CAST")
    private fun lock(activity: AppCompatActivity) = runBlocking {
        val completion = coroutineContext.let { ctx -> Continuation<Any?>(ctx) {} }
        OrientationLockerCoroutine(2, completion).invoke(activity, completion)
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun tabletsKeepTheirOrientation() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        lock(activity)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)

        // Recreated at full width after half a split screen, where it took a phone's resources: the system hands the new
        // screen the upright lock it had, and the tablet is free to turn again.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        lock(activity)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)
    }
}
