package app.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The device's location through the platform LocationManager, as asked by [config]. A last known
 * location counts only while it is younger than [maxAgeMillis].
 */
class LocationProvider(
    context: Context,
    private val config: LocationProviderConfig,
    private val maxAgeMillis: Long,
) {
    private val context = context.applicationContext
    private val locationManager = this.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

    /** The freshest known location, without waiting; Unavailable when there is none recent enough. */
    @SuppressLint("MissingPermission")
    fun lastLocation(): LocationResult {
        if (!hasPermission()) return LocationResult.PermissionDenied
        val manager = locationManager ?: return LocationResult.Unavailable
        val newest = manager.getProviders(true)
            .mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull { it.elapsedRealtimeNanos }
            ?: return LocationResult.Unavailable
        return if (ageMillis(newest) <= maxAgeMillis) LocationResult.LocationFound(newest) else LocationResult.Unavailable
    }

    /** Waits for one fresh fix, at most the config's timeout. */
    @SuppressLint("MissingPermission")
    suspend fun requestLocation(): LocationResult {
        if (!hasPermission()) return LocationResult.PermissionDenied
        val manager = locationManager ?: return LocationResult.Unavailable
        val criteria = Criteria().apply { accuracy = config.accuracy }
        val provider = manager.getBestProvider(criteria, true) ?: return LocationResult.Unavailable
        val location = withTimeoutOrNull(config.timeoutMillis) {
            // Location updates are delivered on the main looper.
            withContext(Dispatchers.Main) {
                suspendCancellableCoroutine<Location> { continuation ->
                    val listener = object : LocationListener {
                        override fun onLocationChanged(location: Location) {
                            manager.removeUpdates(this)
                            if (continuation.isActive) continuation.resume(location)
                        }

                        // Abstract before API 30: without them a provider switched on or off while
                        // the fix is awaited throws on the main looper.
                        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
                        override fun onProviderEnabled(provider: String) {}
                        override fun onProviderDisabled(provider: String) {}
                    }
                    manager.requestLocationUpdates(provider, 0L, config.maxDistanceMeters, listener, Looper.getMainLooper())
                    continuation.invokeOnCancellation { manager.removeUpdates(listener) }
                }
            }
        }
        return if (location != null) LocationResult.LocationFound(location) else LocationResult.Unavailable
    }

    private fun hasPermission(): Boolean =
        context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    private fun ageMillis(location: Location): Long =
        (SystemClock.elapsedRealtimeNanos() - location.elapsedRealtimeNanos) / 1_000_000
}
