package activity

import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import com.pyxismobile.iUSF2.ui.activity.R
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

/**
 * Allows for requesting settings for which a result is returned via [ActivityResult]
 *
 * @param activityResult the flow of results from a host activity
 * @param requestBlock a block that returns the host activity
 */
class EnableLocationServiceRequester(
    private val activityResult: Flow<ActivityResult>,
    val activityProvider: suspend () -> AppCompatActivity
) {

    var pendingRequest: CompletableDeferred<Unit>? = null

    /**
     * Starts [Settings.ACTION_LOCATION_SOURCE_SETTINGS] suspending until a result is returned.
     */
    suspend fun requestEnableLocationServiceInSettings() {
        val hostActivity = activityProvider.invoke()
        val requestCode =
            hostActivity.resources.getInteger(R.integer.enable_location_services_in_settings_request_code)
        // The request code comes from a resource and is reused for filtering, so results of other
        // requests never end the wait.
        val results = ActivityResultFilter(activityResult.filterNotNull(), requestCode)
        hostActivity.startActivityForResult(
            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
            requestCode
        )
        // Only the arrival of a matching result matters; its content is ignored. If activityResult
        // completes first, first() throws NoSuchElementException.
        results
            .first()
    }

    suspend fun enableLocationService(locationManager: LocationManager, provider: String): Boolean {
        coroutineScope {
            requestEnableLocationServiceInSettings()
        }
        // Checked only after the settings screen returns, since the user may leave the provider
        // disabled.
        return locationManager.isProviderEnabled(provider)
    }

}
