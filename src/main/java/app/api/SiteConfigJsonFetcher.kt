package app.api

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filterNotNull

private class SiteConfigJsonFetcher(
    private val sequencer: ApiSequencer,
) {
    // For each general API response, follows the site config state and sends the fetched site config JSON.
    suspend fun ProducerScope<String>.siteConfigJson() {
        sequencer.generalApiResponseFlow.distinctUntilChangedBy(SequencerLambda(4)).collectLatest { _ ->
            sequencer.siteConfigState.filterNotNull().collectLatest { config ->
                val location = sequencer.getLocationSource().value()
                // Without a location, the fetch still runs with an empty parameter map.
                val latLng = location?.let { ApiSequencer.latLongParams(it) } ?: emptyMap()
                // A null authority is passed to siteConfig as null rather than skipping the fetch.
                val siteAuthority = config.siteAuthority?.value

                val fetchJson =
                    sequencer.apiClient.siteConfig(siteAuthority, latLng)

                // send may suspend until the channel accepts the JSON.
                send(fetchJson)
            }
        }
    }
}
