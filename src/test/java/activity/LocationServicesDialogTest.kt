/*
 * Robolectric tests of the location-services dialog. Each ask() launches
 * EnableLocationServiceDialogCoroutine on the main dispatcher against one shared
 * EnableLocationServiceRequester, then idles the looper so the dialog shows. Button clicks then
 * decide the outcome, and activity results reach the requester through the results flow. Each test
 * checks which waits end, whether the settings screen starts, and that the pending request is
 * cleared.
 */
package activity

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.pyxismobile.iUSF2.ui.activity.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// The dialog needs no app wiring, so a plain Application stands in.
@Config(application = Application::class)
class LocationServicesDialogTest {

    /**
     * The extra buffer lets tryEmit from plain test code hand results over without suspending.
     */
    private val results = MutableSharedFlow<ActivityResult>(extraBufferCapacity = 8)
    /**
     * Dispatchers.Main runs on the main looper, so idling that looper advances the launched
     * coroutines.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private lateinit var activity: AppCompatActivity
    private lateinit var requester: EnableLocationServiceRequester

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        // The requester receives the shared results flow and reaches the test activity through
        // this lambda.
        requester = EnableLocationServiceRequester(results) { activity }
    }

    private fun ask(): () -> Boolean {
        // done becomes true only after run returns, and the returned lambda reads it later, after
        // clicks and emitted results.
        var done = false
        scope.launch { EnableLocationServiceDialogCoroutine(requester).run(this); done = true }
        shadowOf(Looper.getMainLooper()).idle()
        return { done }
    }

    private fun dialog() = org.robolectric.shadows.ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun continueReleasesEveryoneWaitingWithoutTheSettings() {
        val first = ask()
        val second = ask()
        // Both calls are still waiting while one request is pending.
        assertFalse(first() || second())
        assertTrue(requester.pendingRequest != null)

        // The negative button ends every wait, and no activity is started.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(first() && second())
        assertNull(requester.pendingRequest)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun settingsOpensTheLocationSettingsAndWaitsForTheirResult() {
        val done = ask()

        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The request code of the started activity is the one a result must carry to end the wait.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.intent.action)
        assertFalse(done())

        // A result for another request does not end the wait.
        results.tryEmit(ActivityResult(started.requestCode + 1, Activity.RESULT_OK, null))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(done())

        // A matching result ends the wait even when it is RESULT_CANCELED, so the result code does
        // not decide it.
        results.tryEmit(ActivityResult(started.requestCode, Activity.RESULT_CANCELED, null))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(done())
        assertNull(requester.pendingRequest)
    }
}
