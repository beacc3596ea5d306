package app.location

import android.location.Location

/** The outcome of asking the device where it is. */
sealed class LocationResult {

    data class LocationFound(val location: Location) : LocationResult()

    /** The app may not read the location. */
    object PermissionDenied : LocationResult()

    /** No location service is on, or none answered in time. */
    object Unavailable : LocationResult()
}
