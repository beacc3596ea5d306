/*
 * Turns each emitted page-state URL into a new ApiResult.ApiStates on the sequencer. It overlays
 * the three menu and site-config hash parameters onto the hashes read from the sequencer's current
 * state.
 */
package app.api

import kotlinx.coroutines.flow.FlowCollector
import ub.KgoUrl

class ApiStateCollector(private val sequencer: ApiSequencer) : FlowCollector<KgoUrl> {
    override suspend fun emit(value: KgoUrl) {
        val kgoUrl = value
        val current = sequencer.generalApiResponseState.stateFlow.value
        // If the current state is not ApiStates, c is null, so deployHash and loginHash become
        // null and only URL parameters survive.
        val c = current as? ApiResult.ApiStates
        // URL parameters take precedence; otherwise the previously known hashes are kept
        sequencer.generalApiResponse.value = ApiResult.ApiStates(
            deployHash = c?.deployHash,
            navigationMenuApiHash = kgoUrl.param("navigationMenuAPIState") ?: c?.navigationMenuApiHash,
            userMenuApiHash = kgoUrl.param("userMenuAPIState") ?: c?.userMenuApiHash,
            siteConfigApiHash = kgoUrl.param("siteConfigAPIState") ?: c?.siteConfigApiHash,
            loginHash = c?.loginHash
        )
    }
}
