/*
 * Inflates view bindings into containers and runs actions on Flow and LiveData values inside a
 * coroutine scope. The LiveData helpers convert with asFlow and hand off to the Flow ones. No
 * helper returns its Job, so the work stops only when the scope is cancelled.
 */
package app.viewbinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

inline fun <T: ViewBinding>ViewGroup.inflate(
    crossinline inflate: (LayoutInflater, ViewGroup, Boolean) -> T,
    attach: Boolean = true,
    withClearance: Boolean = true
): ViewBinding {
    // Old children are removed only when the new view is also attached. With attach = false, the
    // container keeps its children and serves only as the layout parent.
    if (attach and withClearance)
        removeAllViews()

    return inflate(LayoutInflater.from(context), this, attach)
}

fun <T> Flow<T>.collectIn(coroutineScope: CoroutineScope, action: suspend (value: T) -> Unit) {
    onEach(action).launchIn(coroutineScope)
}

fun <T> LiveData<T>.observeLatestIn(coroutineScope: CoroutineScope, action: suspend (value: T) -> Unit) {
    asFlow().observeLatest(coroutineScope, action)
}

fun <T> Flow<T>.observeLatest(coroutineScope: CoroutineScope, action: suspend (value: T) -> Unit) {
    coroutineScope.launch {
        // For example, if A arrives and action(A) is still suspended when B arrives, action(A) is
        // cancelled and action(B) runs.
        collectLatest(action)
    }
}

fun <T> LiveData<T>.observeDistinctLatest(coroutineScope: CoroutineScope, action: suspend (value: T) -> Unit) {
    // Consecutive values that are equal by equals are dropped first, so posting the same value
    // again does not restart a running action.
    asFlow().distinctUntilChanged().observeLatest(coroutineScope, action)
}

/** The binders' name for [observeLatest]. */
fun <T> Flow<T>.observeIn(coroutineScope: CoroutineScope, action: suspend (value: T) -> Unit) {
    observeLatest(coroutineScope, action)
}

/** Runs [action] for every value of the LiveData, in order, while [coroutineScope] is active. */
fun <T> LiveData<T>.collectIn(coroutineScope: CoroutineScope, action: suspend (value: T) -> Unit) {
    asFlow().collectIn(coroutineScope, action)
}

/** [collectIn] under the name the footer binder uses for its click flow. */
fun <T> Flow<T>.collectFlowIn(coroutineScope: CoroutineScope, action: suspend (value: T) -> Unit) {
    collectIn(coroutineScope, action)
}

/** [observeLatestIn], under the binders' name. */
fun <T> LiveData<T>.observeIn(coroutineScope: CoroutineScope, action: suspend (value: T) -> Unit) {
    observeLatestIn(coroutineScope, action)
}
