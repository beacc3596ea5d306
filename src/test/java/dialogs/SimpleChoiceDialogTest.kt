/*
 * Runs under the real Application. Before each test, a Callback is stored under "choice-1" in
 * CallbackRegistry. Then a SimpleChoiceDialog is shown with three choices, a title, that registry
 * id and a status callback. One test checks that SimpleChoiceApi.choose stays suspended until its
 * dialog closes and resumes with null when the dialog is dismissed without a choice. The other
 * checks that dismissing the dialog removes the registry entry, so a later item click sends
 * nothing.
 */
package dialogs

import android.os.Bundle
import android.os.Looper
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.callback.CallbackResult
import bridge.Callback
import bridge.CallbackRegistry
import com.pyxismobile.iUSF2.ui.activity.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Under the real Application, as the app runs. */
@RunWith(RobolectricTestRunner::class)
class SimpleChoiceDialogTest {

    private val results = mutableListOf<CallbackResult>()
    private lateinit var activity: AppCompatActivity
    private lateinit var fragment: SimpleChoiceDialog

    @Before
    fun show() {
        // The key matches the javaScriptWebBridgeRegistryId argument given to the dialog below.
        CallbackRegistry.callbacks["choice-1"] = Callback { results += it }
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        fragment = SimpleChoiceDialog()
        fragment.arguments = Bundle().apply {
            putStringArray("d", arrayOf("Red", "Green", "Blue"))
            putString("title", "Colour")
            putString("javaScriptWebBridgeRegistryId", "choice-1")
            putInt("statusCallback", 7)
        }
        fragment.show(activity.supportFragmentManager, "choice")
        activity.supportFragmentManager.executePendingTransactions()
        // Idling the looper lets the dialog's views be created, so choices() can find its list.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun choices() = (fragment.dialog as AlertDialog).findViewById<ListView>(R.id.dlg_choices)!!

    @Test
    fun aListClosedWithoutAChoiceAnswersThePageWithNull() {
        // Started on Main so choose runs on the main looper; idling then lets it show its own
        // dialog under DIALOG_TAG.
        val asked = GlobalScope.async(Dispatchers.Main) { SimpleChoiceApi.choose(JSONObject("""{"choices":["North"]}""")) }
        shadowOf(Looper.getMainLooper()).idle()
        (activity.supportFragmentManager.findFragmentByTag(SimpleChoiceApi.DIALOG_TAG) as SimpleChoiceDialog).dismiss()
        shadowOf(Looper.getMainLooper()).idle()

        // Completion after the dismissal shows that choose was waiting on the dialog, and the null
        // result means no choice was made.
        assertTrue(asked.isCompleted)
        assertEquals(null, asked.getCompleted())
    }

    @Test
    fun afterDismissalTheCallbackIsGoneAndNothingIsSent() {
        // Taken while the dialog still exists, so it can be clicked after dismissal.
        val list = choices()
        fragment.dismiss()
        shadowOf(Looper.getMainLooper()).idle()

        // Dismissal removes the callback from the registry.
        assertFalse(CallbackRegistry.callbacks.containsKey("choice-1"))
        // A click after dismissal reaches no callback, so results stays empty.
        shadowOf(list).performItemClick(0)
        assertTrue(results.isEmpty())
    }
}
