/*
 * Reads a cached sites reply stored under sitesResponseJson in the sequencer's settings, maps it
 * through ResponseMapper, and emits it only when one is present.
 */
package app.api

import kotlinx.coroutines.flow.FlowCollector

internal class SitesFetcher(
    private val sequencer: ApiSequencer,
) {
    suspend fun collectSites(collector: FlowCollector<SitesApiResponse?>) {
        val sitesJson: SitesApiResponse? = sequencer.getSettings().getValue<SitesApiResponse?>(
            "sitesResponseJson",
            ResponseMapper(1) as (String) -> SitesApiResponse?,
        )
        if (sitesJson != null) {
            collector.emit(sitesJson)
        }
    }
}
