package app.messages

import activity.ActivityLifecycleMonitor
import android.os.Handler
import android.os.Looper
import android.view.View
import app.modal.ModalDialog
import com.pyxismobile.iUSF2.ui.activity.R
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

/**
 * Shows short messages at the bottom of the screen that shows the pages: progress while content loads, and
 * notices with one action. With that screen not in front a message is dropped; a notice waits for it.
 */
class TransientMessageHelper(
    private val activityLifecycleMonitor: ActivityLifecycleMonitor,
    // The window a message is told on before the screen in front (the modal's, for its pages: it covers the whole screen).
    private val window: () -> View? = { null },
) {
    /** The same messages, told on [window] while it shows one. */
    fun on(window: () -> View?) = TransientMessageHelper(activityLifecycleMonitor, window)

    private val mainThread = Handler(Looper.getMainLooper())

    /**
     * [isIndeterminate] messages tell that something is in progress; [isPersistent] ones stay
     * until dismissed.
     */
    data class TransientMessage(
        val message: String,
        val isIndeterminate: Boolean = false,
        val isPersistent: Boolean = false,
    )

    /** The notices are about pages: told on the screen that shows them, not on another one in front of it (Settings). */
    private fun pagesScreen(activity: android.app.Activity?): View? =
        activity?.takeIf { it.findViewById<View>(R.id.contentFrame) != null }?.findViewById(android.R.id.content)

    fun show(message: TransientMessage): ProgressDialog =
        show(message.message, if (message.isPersistent) Snackbar.LENGTH_INDEFINITE else Snackbar.LENGTH_LONG, null)

    /** A notice with its button; it stays until the button is pressed or it is dismissed. */
    fun show(config: ModalDialog.Config): ProgressDialog =
        show(config.message, Snackbar.LENGTH_INDEFINITE, config.button)

    private fun show(text: String, duration: Int, button: ModalDialog.Button?): ProgressDialog {
        var snackbar: Snackbar? = null
        var dismissed = false
        var waiting: Job? = null
        fun showOn(content: View) {
            snackbar = Snackbar.make(content, text, duration).apply {
                button?.let { setAction(it.text) { _ -> it.action() } }
                // Above the tab bar when the screen shows one (MainServiceFactory's bottom_navigation).
                content.findViewById<View>(R.id.bottom_navigation)?.let { anchorView = it }
                show()
            }
        }
        // Callers may be on any thread; the snackbar is made and dismissed on the main thread,
        // in that order.
        mainThread.post {
            val content = window() ?: pagesScreen(activityLifecycleMonitor.activityFlow.value)
            if (!dismissed && content != null) {
                showOn(content)
            } else if (!dismissed && button != null) {
                // A notice with its button told while no screen is in front (the app in the background), or another one, waits
                // for the pages' screen.
                waiting = GlobalScope.launch(Dispatchers.Main) {
                    showOn(activityLifecycleMonitor.activityFlow.mapNotNull { pagesScreen(it) }.first())
                }
            }
        }
        return ProgressDialog {
            mainThread.post {
                dismissed = true
                waiting?.cancel()
                snackbar?.let { bar ->
                    // Still waiting its turn behind a notice on its way out: Material's queue, told to dismiss it now, would
                    // still show it next, with nothing left to take it away; so it goes as it comes.
                    if (bar.isShownOrQueued && !bar.isShown) bar.view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) = bar.dismiss()
                        override fun onViewDetachedFromWindow(v: View) {}
                    }) else bar.dismiss()
                }
            }
        }
    }
}
