package app.snackbar

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.modal.ContentDialogFragment
import com.pyxismobile.iUSF2.ui.activity.R
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Shows snackbars on the activity on screen, waiting for one if there is none yet. */
class SnackbarHelper(private val activity: suspend () -> AppCompatActivity) {

    // The snackbar manager holds a snackbar that waits its turn only weakly: kept here until it shows.
    private var waiting: Snackbar? = null

    suspend fun show(message: String, actionText: String? = null, action: (() -> Unit)? = null) {
        val host = activity()
        withContext(Dispatchers.Main) {
            // An activity without its content view yet has nowhere to show the message.
            // The modal is a window over the whole screen: a download asked from its page (or ending while it is open) is told on it.
            val modal = ContentDialogFragment.getContentDialogFragment(host)?.dialog?.takeIf { it.isShowing }?.findViewById<View>(android.R.id.content)
            val content = modal ?: host.findViewById<View>(android.R.id.content) ?: return@withContext
            val snackbar = Snackbar.make(content, message, Snackbar.LENGTH_LONG)
            // Above the tab bar when the screen shows one, as the app's other notices.
            content.findViewById<View>(R.id.bottom_navigation)?.let { snackbar.anchorView = it }
            if (actionText != null && action != null) {
                snackbar.setAction(actionText) { action() }
            }
            waiting = snackbar.addCallback(object : Snackbar.Callback() {
                override fun onShown(sb: Snackbar?) { if (waiting === sb) waiting = null }
            })
            snackbar.show()
        }
    }
}
