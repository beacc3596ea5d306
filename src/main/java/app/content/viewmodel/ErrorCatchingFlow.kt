package app.content.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import timber.log.Timber

/**
 * [upstream] with its failure logged and ending the flow, so a LiveData built from it stops
 * instead of crashing the app.
 */
class ErrorCatchingFlow<T>(private val upstream: Flow<T>) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        upstream.catch { Timber.w(it, "Content update failed") }.collect(collector)
    }
}
