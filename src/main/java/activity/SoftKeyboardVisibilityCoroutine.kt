/*
 * Turns a view's global layout events into a stream of keyboard-visible flags on a ProducerScope
 * channel. run registers a listener and then suspends in awaitClose, so the listener stays
 * attached until the channel closes and is removed then. Each layout pass launches a check that
 * reads the root window insets and sends the result.
 */
package activity

import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch

class SoftKeyboardVisibilityCoroutine(private val view: View) {
    /**
     * Sends whether the soft keyboard is visible each time the view's layout changes,
     * until the channel is closed.
     */
    suspend fun run(coroutineScope: ProducerScope<Boolean>) {
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            coroutineScope.launch {
                SoftKeyboardVisibilityCheck(coroutineScope, view).check()
            }
        }
        view.viewTreeObserver
            .addOnGlobalLayoutListener(listener)
        coroutineScope.awaitClose {
            view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
    }

    class SoftKeyboardVisibilityCheck(
        private val channel: ProducerScope<Boolean>,
        private val view: View
    ) {
        suspend fun check() {
            val isKeyboardVisible =
                ViewCompat.getRootWindowInsets(view)?.isVisible(WindowInsetsCompat.Type.ime()) == true
            channel.send(isKeyboardVisible)
        }
    }
}
