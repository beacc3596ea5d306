package app.config

import kgourl.ApiConfig
import kgourl.KgoUrl

/** The settings of one of a site's API endpoints are the endpoint's link. */
typealias ApiSettings = KgoUrl

/**
 * The link of a site's API [endpoint], sent with the app's [applicationId]. An endpoint given as a
 * path is taken from the site: "/path" from the server named by [apiPathBuilder] (the site's
 * authority), "path" from the site's base URL given by [switchBinder]. Null when no link can be
 * made (no site known yet).
 */
fun ApiSettings(
    endpoint: String,
    switchBinder: () -> Any?,
    apiPathBuilder: () -> Any?,
    applicationId: String,
): ApiSettings? {
    val baseUrl = switchBinder() as String?
    val url = when {
        endpoint.contains("://") || baseUrl == null -> endpoint
        endpoint.startsWith("/") -> (apiPathBuilder() as String?)
            ?.let { authority -> baseUrl.substringBefore("://") + "://" + authority + endpoint }
            ?: endpoint
        else -> baseUrl.trimEnd('/') + "/" + endpoint
    }
    return ApiConfig.create(url)?.apply { setParam("applicationId", applicationId) }
}
