/*
 * Shows HttpAuthHandler's dialog for a host and realm, with a Callback that records each answer,
 * and collects DialogEvents. A username or password that is empty or only spaces makes OK send
 * nothing and emit no event. Back and Cancel both call cancel(), and Cancel also emits Closed.
 * show() runs before each test, and a test may call it again to get a fresh dialog.
 */
package dialogs

import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import auth.AuthPreferences
import com.pyxismobile.iUSF2.ui.activity.R
import events.DialogEvent
import events.DialogEvents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tordelor.network.HttpAuthHandler

@RunWith(RobolectricTestRunner::class)
// The dialog needs no app wiring, so a plain Application stands in.
@Config(application = Application::class)
class HttpAuthDialogTest {

    /**
     * Holds "user:password" for each proceed call and "cancel" for each cancel call.
     */
    private val answers = mutableListOf<String>()
    private val callback = object : HttpAuthHandler.Callback {
        override fun proceed(username: String, password: String) { answers += "$username:$password" }
        override fun cancel() { answers += "cancel" }
    }
    private val events = mutableListOf<DialogEvent>()
    private lateinit var dialog: AlertDialog

    @Before
    fun show() {
        AuthPreferences.init(RuntimeEnvironment.getApplication())
        // The Unconfined collector appends each event on the emitting thread right away, so the
        // list is complete when the assertions run.
        GlobalScope.launch(Dispatchers.Unconfined) { DialogEvents.events.collect { events += it.event } }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val fragment = HttpAuthHandler.show(activity, "campus.example.edu", "Staff", callback)
        // Runs the pending show transaction so fragment.dialog exists on the next lines.
        activity.supportFragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
        dialog = fragment.dialog as AlertDialog
    }

    private fun type(user: String, password: String) {
        dialog.findViewById<EditText>(R.id.basic_auth_username_text)!!.setText(user)
        dialog.findViewById<EditText>(R.id.basic_auth_password_text)!!.setText(password)
    }

    @Test
    fun bothFieldsAreRequired() {
        // A password of spaces counts as missing, just like the empty username tried below.
        type("sam", "   ")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The button's listener runs from a message, and OK closes the dialog: each pair gets its own dialog.
        shadowOf(Looper.getMainLooper()).idle()
        show()
        type("", "secret")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Neither OK click reached the callback.
        assertEquals(emptyList<String>(), answers)
        // Neither OK click emitted an event.
        assertEquals(emptyList<DialogEvent>(), events)
    }

    @Test
    fun backCancelsTheRequest() {
        type("sam", "secret")
        // Back on the dialog counts as cancelling the request.
        dialog.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("cancel"), answers)
    }

    @Test
    fun cancelSendsNoCredentials() {
        type("sam", "secret")
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("cancel"), answers)
        // Unlike the refused OK clicks, Cancel emits exactly one Closed event.
        assertEquals(listOf<DialogEvent>(DialogEvent.Closed), events)
    }
}
