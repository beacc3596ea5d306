package app.location

/**
 * How a location is asked for: the accuracy wanted (as android.location.Criteria accuracy), the
 * distance in metres a fix may be off by, and how long to wait for a fresh fix.
 */
data class LocationProviderConfig(
    val accuracy: Int,
    val maxDistanceMeters: Float,
    val timeoutMillis: Long,
)
