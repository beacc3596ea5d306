package app.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Of the screen's resume (true) and pause (false) states, only the resumes: when a page may refresh. */
class OnlyRefreshFlow(private val upstream: Flow<Boolean>) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        upstream.collect { resumed -> if (resumed) collector.emit(Unit) }
    }
}
