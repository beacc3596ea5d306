package views

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

object ViewFlows {

    /**
     * The system-bar insets that reach [view], each time they change. The view keeps one insets
     * listener, so collecting again replaces the previous one.
     */
    @JvmStatic
    fun windowInsets(view: View): Flow<Insets> = callbackFlow {
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            trySend(insets.getInsets(WindowInsetsCompat.Type.systemBars()))
            insets
        }
        // Insets already dispatched are asked for again, so a late collector gets them too.
        if (view.isAttachedToWindow) ViewCompat.requestApplyInsets(view)
        awaitClose { ViewCompat.setOnApplyWindowInsetsListener(view, null) }
    }
}
