package app.location

/**
 * Where the locations for the server requests come from: the request [config], and how old a
 * last known location may be before a fresh one is asked for.
 */
data class LocationSource(
    val config: LocationProviderConfig,
    val maxAgeMillis: Long,
)
