/*
 * Feeds each page-state URL from the sequencer into an ApiStateCollector, suspending while
 * collection runs.
 */
package app.api

import kotlinx.coroutines.CoroutineScope

class ApiStateUpdater(private val sequencer: ApiSequencer) {
    suspend operator fun invoke(scope: CoroutineScope) {
        sequencer.pageStateKgoUrlFlow.collect(ApiStateCollector(sequencer))
    }
}
