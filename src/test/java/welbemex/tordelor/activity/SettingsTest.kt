/*
 * Drives SettingsActivity under Robolectric and checks what its save button leaves in the app's
 * default shared preferences under SERVER_URL_KEY. Each test opens the screen, edits the server
 * field and then clicks save, or rebuilds the screen. It then reads the stored key or the field
 * again. The screen shows the stored server when it opens, so a reopen shows what was saved.
 * Saving finishes the activity.
 */
package welbemex.tordelor.activity

import android.app.Application
import android.content.Context
import android.os.Looper
import android.widget.EditText
import com.pyxismobile.iUSF2.ui.activity.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import welbemex.tordelor.application.TordelorApplication

@RunWith(RobolectricTestRunner::class)
// The settings screen needs no app wiring, so a plain Application stands in.
@Config(application = Application::class)
class SettingsTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * This is the default preferences file, named packageName plus "_preferences"; tests seed and
     * read SERVER_URL_KEY here.
     */
    private val settings get() = app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE)

    private fun open(): SettingsActivity {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // Idling the main looper runs work posted during setup, so the field holds its value
        // before a test reads it.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun SettingsActivity.serverField() = findViewById<EditText>(R.id.settings_server_url)!!

    @Test
    fun savingAServerStoresItAsTheLastRootServer() {
        val activity = open()
        assertEquals(app.getString(R.string.server_url), activity.serverField().text.toString())

        // The surrounding spaces check that save trims: the stored value and the reopened field
        // have none.
        activity.serverField().setText(" https://campus.example.edu ")
        activity.findViewById<android.view.View>(R.id.settings_save)!!.performClick()

        assertEquals("https://campus.example.edu", settings.getString(TordelorApplication.SERVER_URL_KEY, null))
        assertTrue(activity.isFinishing)
        assertEquals("https://campus.example.edu", open().serverField().text.toString())
    }

    @Test
    fun anEmptyFieldForgetsTheChosenServer() {
        // commit() writes synchronously, so the old server is stored before the screen opens and
        // reads it.
        settings.edit().putString(TordelorApplication.SERVER_URL_KEY, "https://old.example.edu").commit()
        val activity = open()
        assertEquals("https://old.example.edu", activity.serverField().text.toString())

        // A field of only spaces counts as empty, so save removes the key rather than storing a
        // blank value.
        activity.serverField().setText("  ")
        activity.findViewById<android.view.View>(R.id.settings_save)!!.performClick()

        assertFalse(settings.contains(TordelorApplication.SERVER_URL_KEY))
    }

    @Test
    fun aTypedServerStaysWhenTheScreenIsRecreated() {
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        controller.get().serverField().setText("https://typed.example.edu")

        // recreate() destroys and rebuilds the activity; the typed text must survive even though
        // save was never clicked.
        val activity = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("https://typed.example.edu", activity.serverField().text.toString())
    }
}
