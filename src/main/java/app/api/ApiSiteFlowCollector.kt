package app.api

import kotlinx.coroutines.flow.FlowCollector
// The site configuration here is the hello reply.
import app.api.HelloApiResponse

/**
 * Collector that builds request parameters for each site configuration and sends them to the API client.
 *
 * @property downstream Downstream consumer for the resulting response
 * @property sequencer API sequencer providing settings and client access
 */
class ApiSiteFlowCollector(
    private val downstream: FlowCollector<String?>,
    private val sequencer: ApiSequencer
) : FlowCollector<HelloApiResponse> {

    /**
     * Sends the session token, package name and current site id and name to the site's endpoint.
     * Emits null when the token or package name is missing.
     *
     * @param value Site configuration containing API endpoints
     */
    override suspend fun emit(value: HelloApiResponse) {
        // The token provider is called on every emit, so each site configuration uses the token
        // current at that moment.
        val sessionToken = sequencer.getTokenProvider()()
        val applicationId = sequencer.getApplicationContext().packageName
        val siteIdUpdates = sequencer.getSiteIdUpdates()

        // Both values are required; if either is null no request is sent.
        val params = if (sessionToken != null && applicationId != null) {
            ApiClient.Params(
                apiToken = sessionToken,
                applicationId = applicationId,
                _siteId = siteIdUpdates.value?.siteId,
                _siteName = siteIdUpdates.value?.siteName
            )
        } else {
            null
        }

        val responseJson = params?.let {
            val url = value.apiEndpoints?.registerDevice
            sequencer.getApiClient().registerDevice(url, it)
        }

        // Null is still emitted, so downstream gets one value per site configuration even when
        // nothing was sent.
        downstream.emit(responseJson)
    }
}
