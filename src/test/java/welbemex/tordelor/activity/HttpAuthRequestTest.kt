package welbemex.tordelor.activity

import android.content.DialogInterface
import android.webkit.HttpAuthHandler
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.pyxismobile.iUSF2.ui.activity.R
import dialogs.HttpAuthDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Issue 14 job 4: what a page loads asks for HTTP authentication; the user's answer goes back to it
 * (a dialog restored over a recreated screen, which has lost its request, closes).
 */
@RunWith(RobolectricTestRunner::class)
class HttpAuthRequestTest {

    @get:Rule
    val standIn = StandInServer()

    @Test
    fun thePageAsksForCredentialsAndGetsTheUsersAnswer() {
        val controller = StandInApp.launch(standIn.server)
        var activity = controller.get()
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val answers = mutableListOf<String>()
        val request = object : HttpAuthHandler() {
            override fun proceed(username: String?, password: String?) { answers += "$username:$password" }
            override fun cancel() { answers += "cancel" }
        }

        // The web view hands the request to its client, as it does for a 401 with a challenge.
        fun ask() = StandInApp.webView(activity)!!.let { shadowOf(it).webViewClient.onReceivedHttpAuthRequest(it, request, "campus.example.edu", "Staff") }
        fun shown() = activity.supportFragmentManager.findFragmentByTag(tordelor.network.HttpAuthHandler.DIALOG_TAG) as HttpAuthDialog?
        ask()
        StandInApp.waitFor(5) { shown()?.dialog?.isShowing == true }
        // A recreated screen closes the dialog it restores (its request went with the old web view);
        // the new screen's page asks again.
        activity = controller.recreate().get()
        StandInApp.waitFor(10) { shown() == null && StandInApp.shownPage(activity)?.contains("Welcome") == true }
        assertEquals(null, shown())
        ask()
        StandInApp.waitFor(5) { shown()?.dialog?.isShowing == true }
        val dialog = shown()!!.dialog as AlertDialog
        // It asks under the realm for the host's credentials, and sends them trimmed.
        assertEquals("Staff", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.endsWith(" campus.example.edu"))
        dialog.findViewById<EditText>(R.id.basic_auth_username_text)!!.setText(" sam ")
        dialog.findViewById<EditText>(R.id.basic_auth_password_text)!!.setText("secret ")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The dialog hands its button clicks on through the main looper.
        StandInApp.waitFor(5) { answers.isNotEmpty() }

        assertEquals(listOf("sam:secret"), answers)

        // Asked again, the user cancels: the page's request is cancelled, so that it gets its 401.
        ask()
        StandInApp.waitFor(5) { shown()?.dialog?.isShowing == true }
        (shown()!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        StandInApp.waitFor(5) { answers.size > 1 }
        assertEquals(listOf("sam:secret", "cancel"), answers)

        // Asked while the settings screen is in front (a page's kgonative://viewinsettings link), the dialog shows
        // there. That screen recreated takes the dialog along, but the page is not recreated and does not ask again:
        // the request is asked over the new settings screen, and the answer reaches the page.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        fun overSettings() = settings.get().supportFragmentManager.findFragmentByTag(tordelor.network.HttpAuthHandler.DIALOG_TAG) as HttpAuthDialog?
        ask()
        StandInApp.waitFor(5) { overSettings()?.dialog?.isShowing == true }
        assertTrue(overSettings()?.dialog?.isShowing == true)
        // OK with the password left empty asks again (another dialog, for the same request), and that one too goes
        // with the recreated screen unanswered.
        (overSettings()!!.dialog as AlertDialog).findViewById<EditText>(R.id.basic_auth_username_text)!!.setText("pat")
        (overSettings()!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StandInApp.waitFor(5) { overSettings()?.dialog?.isShowing == true && overSettings()!!.dialog!!.findViewById<EditText>(R.id.basic_auth_username_text)!!.text.isEmpty() }
        assertTrue(overSettings()!!.dialog!!.findViewById<EditText>(R.id.basic_auth_username_text)!!.text.isEmpty())
        assertEquals(listOf("sam:secret", "cancel"), answers)
        settings.recreate()
        StandInApp.waitFor(5) { overSettings()?.dialog?.isShowing == true }
        val again = overSettings()?.dialog as AlertDialog?
        assertTrue("no dialog over the recreated settings screen", again?.isShowing == true)
        again!!.findViewById<EditText>(R.id.basic_auth_username_text)!!.setText("pat")
        again.findViewById<EditText>(R.id.basic_auth_password_text)!!.setText("pw")
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StandInApp.waitFor(5) { answers.size > 2 }
        assertEquals(listOf("sam:secret", "cancel", "pat:pw"), answers)
    }
}
