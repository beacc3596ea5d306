package app.api

import kotlinx.coroutines.channels.ProducerScope

private class SiteConfigJsonFetcher(
    private val sequencer: ApiSequencer,
) {
    // For each general API response, follows the site config state and sends the fetched site config JSON.
    suspend fun ProducerScope<String>.siteConfigJson() {
        g5.a_2.i(fa.n_2.a(sequencer.generalApiResponseFlow, SequencerLambda(4))) { _ ->
            g5.a_2.i(fa.m0_2(sequencer.siteConfigState)) { config ->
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
