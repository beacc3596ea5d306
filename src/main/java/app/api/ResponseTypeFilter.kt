package app.api

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that forwards only values of type ApiErrorResult.
 *
 * @property downstream Downstream collector accepting the matching values
 */
class ResponseTypeFilter<T>(
    private val downstream: FlowCollector<T>
) : FlowCollector<Any?> {

    /**
     * Forwards the value if it is an ApiErrorResult and drops it otherwise.
     *
     * @param value Response value to filter
     */
    override suspend fun emit(value: Any?) {
        if (value is ApiErrorResult) {
            // The cast is unchecked, so T must be ApiErrorResult or a supertype, or downstream
            // fails when it uses the value.
            @Suppress("UNCHECKED_CAST")
            downstream.emit(value as T)
        }
    }
}
