/*
 * Reports a view's scrolls, either as bare Unit ticks or as scrollY wrapped in a LoadingState.
 * Both flows set the view's single scroll listener, so collecting one replaces the other's, and
 * closing either clears it.
 */
package app.viewbinding

import android.view.View
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

fun View.scrollChanges(): Flow<Unit> = callbackFlow {
    setOnScrollChangeListener { _, _, _, _, _ -> trySend(Unit) }

    awaitClose {
        setOnScrollChangeListener(null)
    }
}

/** The view's vertical scroll offset after each scroll, as a [LoadingState]. */
fun View.scrollPositions(): Flow<LoadingState> = callbackFlow {
    setOnScrollChangeListener { _, _, scrollY, _, _ -> trySend(LoadingState(scrollY)) }

    awaitClose {
        setOnScrollChangeListener(null)
    }
}
