package app.api

import kgourl.ApiConfig
import app.config.ApiSettings
import kotlinx.coroutines.flow.FlowCollector
// The site configuration here is the hello reply.
import app.api.HelloApiResponse

/**
 * Collector that builds API settings from a site configuration.
 *
 * @property downstream Downstream consumer of the settings
 */
class ApplicationIdFlowCollector(
    private val downstream: FlowCollector<ApiSettings?>
) : FlowCollector<HelloApiResponse> {

    /**
     * Emits settings for the site's unregister endpoint, or null if the site has none.
     *
     * @param value Site configuration containing API endpoints
     */
    override suspend fun emit(value: HelloApiResponse) {
        // Settings are built only when an unregister endpoint exists; the same count 5 goes to
        // both SwitchBinder and ApiPathBuilder.
        val apiConfig = value.apiEndpoints?.unregisterDevice?.let { url ->
            ApiSettings(
                endpoint = url,
                switchBinder = { value.baseUrl },
                apiPathBuilder = { value.siteAuthority },
                applicationId = ApiConfig.getApplicationId
            )
        }
        // Null is emitted rather than skipped, so downstream gets one value per site
        // configuration.
        downstream.emit(apiConfig)
    }
}
