package app.errors

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.resources.ResourceProvider
import com.pyxismobile.iUSF2.ui.activity.R
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import timber.log.Timber
import welbemex.tordelor.application.TordelorApplication

/**
 * Shows a failed content or API request to the user on the current activity, and runs the
 * caller's retry when the user asks for it.
 */
class ContentRequestErrorHandler(
    private val resourceProvider: ResourceProvider,
    private val activity: suspend () -> AppCompatActivity,
) {
    // Several pipelines can fail at once (for example when the network drops); their dialogs are
    // shown one after the other instead of stacked.
    private val dialogs = Mutex()

    /**
     * Suspends until the user has closed the dialog; then runs [retry] if they chose it. Without
     * a [retry] the dialog only offers OK.
     */
    suspend fun handle(error: Throwable, retry: (suspend () -> Unit)?) {
        // A cancelled request is the caller going away, not a failure to show.
        if (error is CancellationException) throw error
        Timber.w(error, "Content request failed")
        val retryChosen = dialogs.withLock {
            val host = activity()
            withContext(Dispatchers.Main) { ask(host, error, retry != null) }
        }
        if (retryChosen && retry != null) retry()
    }

    private suspend fun ask(host: AppCompatActivity, error: Throwable, canRetry: Boolean): Boolean =
        suspendCancellableCoroutine { continuation ->
            var retryChosen = false
            lateinit var dialog: AlertDialog
            // A screen that goes away (a configuration change, finished) takes the dialog's window
            // without a dismiss; without this the wait, and every later error's, would never end.
            val closeWithScreen = object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) = dialog.dismiss()
            }
            // Offline, a page not kept in the cache fails without a connection error of its own.
            val offline = isOffline(error) || !TordelorApplication.hasNetworkConnection(host)
            val builder = AlertDialog.Builder(host)
                .setTitle(resourceProvider.getString(if (offline) R.string.error_not_connected else R.string.error_content_title))
                .setMessage(resourceProvider.getString(if (offline) R.string.error_not_connected_detail else R.string.error_content_detail))
                // Every way out (button, back, touch outside) ends in dismiss, so the answer is
                // given there, once.
                .setOnDismissListener {
                    host.lifecycle.removeObserver(closeWithScreen)
                    if (continuation.isActive) continuation.resume(retryChosen)
                }
            if (canRetry) {
                builder.setPositiveButton(R.string.common_retry) { _, _ -> retryChosen = true }
                builder.setNegativeButton(android.R.string.cancel, null)
            } else {
                builder.setPositiveButton(android.R.string.ok, null)
            }
            dialog = builder.show()
            continuation.invokeOnCancellation { dialog.dismiss() }
            host.lifecycle.addObserver(closeWithScreen)
        }

    private fun isOffline(error: Throwable): Boolean =
        error is UnknownHostException || error is ConnectException ||
            error is NoRouteToHostException || error is SocketTimeoutException
}
