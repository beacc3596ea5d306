package welbemex.tordelor.activity

import activity.ActivityLifecycleMonitor
import android.content.Intent
import auth.AuthHelper
import com.pyxismobile.iUSF2.ui.activity.R
import errors.KurogoError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.plus
import welbemex.tordelor.application.TordelorApplication

/**
 * Opens the error screen when the site's hello is answered with the server's own error: the app
 * cannot show the site, so the screen gives the error's title and message and, when the server is
 * one the user chose, a page whose link goes back to the app's own server.
 */
class ErrorActivityStarter(private val monitor: ActivityLifecycleMonitor) {

    fun launchIn(scope: CoroutineScope, errors: Flow<KurogoError>, sites: Flow<Any?>): Job =
        // The hello is asked again on each change of the site's state; one error is shown once for
        // each site asked ([sites]): the same error after a change of site opens the screen again.
        merge(errors, sites.map { null }).distinctUntilChanged().filterNotNull()
            .onEach { error -> open(error) }
            .launchIn(scope + Dispatchers.Main)

    suspend fun open(error: KurogoError) {
        val activity = monitor.getActivity()
        if (activity is ErrorActivity) return
        val intent = Intent(activity, ErrorActivity::class.java)
            // The error screen is a drawer screen whose layout also holds the error's views.
            .putExtra("LayoutResource", R.layout.activity_error)
            .putExtra("error_title", error.title)
        if (error.message.isNotEmpty()) intent.putExtra("error_message", error.message)
        if (AuthHelper.getPreferences()?.contains(TordelorApplication.SERVER_URL_KEY) == true) {
            intent.putExtra("error_html", activity.getString(R.string.error_reset_server_html))
        }
        activity.startActivity(intent)
    }
}
