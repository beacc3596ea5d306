package app.api

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kgourl.KgoUrl
// The pair of unregister endpoints the sequencer holds, and what the request tells the site left.
import app.api.ApiSequencer.UnregisterApiEndpointKgoUrls
import app.api.UnregisterRequestInfo

/**
 * For each event, picks the current or previous URL depending on the event's URL,
 * fetches through the API client and emits the result when it is not null.
 */
internal class NonNullApiFlow(
    private val upstream: Flow<NetworkResponse>,
    private val sequencer: ApiSequencer,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect { event ->
            val unregisterValue: UnregisterApiEndpointKgoUrls = sequencer.unregisterUpdates.value
            val current: KgoUrl? = unregisterValue.previousKgoUrl
            val incoming: KgoUrl? = unregisterValue.currentKgoUrl

            // currentKgoUrl wins when its value is non-null and k0 with the event URL is false.
            // Otherwise previousKgoUrl is tried under the same test, and the result is null when
            // neither passes.
            val resolvedKgo: KgoUrl? =
                if (incoming?.value() != null &&
                    incoming.value()?.let { !it.endsWith(event.url) } == true
                ) {
                    incoming
                } else if (current?.value() != null) {
                    val value = current.value()
                    // value() is read again here, so a null at this point also resolves to null.
                    if (value == null || value.endsWith(event.url)) {
                        null
                    } else {
                        current
                    }
                } else {
                    null
                }

            // When no URL qualifies, the event is dropped without a fetch.
            if (resolvedKgo != null) {
                val primaryId = sequencer.siteIdUpdates.value?.primaryId
                val secondaryId = sequencer.siteIdUpdates.value?.secondaryId
                val requestArgs =
                    UnregisterRequestInfo(
                        siteId = null,
                        outageEstimateId = null,
                        siteName = primaryId,
                        foundViaFallback = secondaryId,
                    )
                val siteResult: String? =
                    sequencer.apiClient.fetchSite(resolvedKgo, requestArgs)
                // A null fetch result is skipped, so this flow never emits null.
                if (siteResult != null) {
                    collector.emit(siteResult)
                }
            }
        }
    }
}
