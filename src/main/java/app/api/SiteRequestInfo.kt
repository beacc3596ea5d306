package app.api

/**
 * A request to ask a site's hello again: [name] is the hello URL to ask, [params] the extra query
 * parameters (their values may hold nulls, which are dropped before sending).
 */
data class SiteRequestInfo(
    val name: String,
    val params: Map<String, List<String?>>,
)
