/*
 * Runs ContentRequestErrorHandler against a real AppCompat activity and reads the AlertDialog it
 * shows. Each handle call is launched on the main dispatcher and suspends until its dialog is
 * answered or its screen goes away. fail() starts one with a ConnectException and a retry that
 * counts into retries, and returns a probe telling whether handle has returned. The tests cover
 * retry against cancel, a screen destroyed while its dialog shows, and a dialog title chosen by
 * the network's internet capability.
 */
package app.errors

import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.resources.ResourceProvider
import com.pyxismobile.iUSF2.ui.activity.R
import java.net.ConnectException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.TextView
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
// The dialog needs no app wiring, so a plain Application stands in.
@Config(application = Application::class)
class ContentRequestErrorHandlerTest {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * This is a var because the configuration-change test replaces it. The handler's lambda reads
     * it on each use, so it always finds the current activity.
     */
    private var screen: ActivityController<AppCompatActivity> = open()
    /**
     * Resources come from the first activity only; the activity itself comes through the lambda.
     */
    private val handler = ContentRequestErrorHandler(ResourceProvider(screen.get().resources)) { screen.get() }
    private var retries = 0

    /**
     * AppTheme is applied so AppCompat's AlertDialog can be built on this activity.
     */
    private fun open() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().apply { get().setTheme(R.style.AppTheme) }

    private fun fail(): () -> Boolean {
        var done = false
        // done turns true only after handle returns, which happens once its dialog is dismissed.
        scope.launch { handler.handle(ConnectException("down")) { retries++ }; done = true }
        shadowOf(Looper.getMainLooper()).idle()
        return { done }
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun press(dialog: AlertDialog, button: Int) {
        dialog.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun retryRunsTheRequestAgainAndCancelDoesNot() {
        val first = fail()
        // Positive is Retry: handle runs the retry once and returns.
        press(dialog(), DialogInterface.BUTTON_POSITIVE)
        assertTrue(first())
        assertEquals(1, retries)

        val second = fail()
        // Negative cancels: handle returns without calling the retry, so the count stays at 1.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE)
        assertTrue(second())
        assertEquals(1, retries)
    }

    @Test
    fun aDialogWhoseScreenGoesAwayLeavesTheNextErrorItsOwn() {
        val first = fail()
        val shown = dialog()
        // A configuration change: the screen is destroyed and a new one takes its place.
        screen.pause().stop().destroy()
        screen = open()
        shadowOf(Looper.getMainLooper()).idle()
        // handle returns once its screen is gone, without retrying.
        assertTrue(first())
        assertEquals(0, retries)

        fail()
        // The new error gets a new dialog on the new screen, not the one left over from the old
        // screen.
        assertNotSame(shown, dialog())
        assertTrue(dialog().isShowing)
    }

    @Test
    fun aFailureWithoutAConnectionIsToldAsNotConnected() {
        // Offline, a page not kept in the cache fails with a plain IOException (the interceptor's 504).
        for (online in listOf(true, false)) {
            val connectivity = screen.get().getSystemService(ConnectivityManager::class.java)!!
            val capabilities = ShadowNetworkCapabilities.newInstance()
            // With the internet capability the network counts as online; without it, as offline.
            if (online) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
            // No retry is passed for this error.
            scope.launch { handler.handle(IOException("Network problem, show error loading page"), null) }
            shadowOf(Looper.getMainLooper()).idle()
            val title = dialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()
            // Online, a plain IOException gets the content error title; offline, it gets the
            // not-connected title.
            assertEquals(screen.get().getString(if (online) R.string.error_content_title else R.string.error_not_connected), title)
            press(dialog(), DialogInterface.BUTTON_POSITIVE)
            // When offline, the second case is skipped.
            if (!online) continue
            // Online, a server that cannot be reached is told as not connected too; with nothing to retry, OK alone.
            scope.launch { handler.handle(ConnectException("refused"), null) }
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(screen.get().getString(R.string.error_not_connected), dialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
            assertEquals(screen.get().getString(android.R.string.ok), dialog().getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
            press(dialog(), DialogInterface.BUTTON_POSITIVE)
        }
    }
}
