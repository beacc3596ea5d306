/*
 * Emits Unit on each toolbar navigation-icon click and removes the listener when the collector
 * stops. The property builds a new flow on every read.
 */
package app.viewbinding

import androidx.appcompat.widget.Toolbar
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

fun Toolbar.navigationClicks(): Flow<Unit> = callbackFlow {
    setNavigationOnClickListener { trySend(Unit) }

    awaitClose {
        setNavigationOnClickListener(null)
    }
}

/** [navigationClicks] as the toolbar binder reads it. */
val Toolbar.navigationClicksFlow: Flow<Unit>
    get() = navigationClicks()
