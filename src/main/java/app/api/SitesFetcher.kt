package app.api

import kotlinx.coroutines.flow.FlowCollector

private class SitesFetcher(
    private val sequencer: ApiSequencer,
) {
    suspend fun collectSites(collector: FlowCollector<SitesApiResponse?>) {
        val sitesJson: SitesApiResponse? = sequencer.getSettings().readCached(
            "sitesResponseJson",
            SequencerLambda(1),
        )
        // A cache miss emits nothing, so collectors never receive a null here.
        if (sitesJson != null) {
            collector.emit(sitesJson)
        }
    }
}
