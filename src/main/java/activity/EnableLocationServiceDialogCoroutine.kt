/*
 * Shows a settings prompt for location services and makes every caller of run suspend until that
 * prompt is resolved. The requester's pendingRequest field is the shared state: a caller that
 * finds it empty stores a new CompletableDeferred there, builds a non-cancelable dialog and shows
 * it on the main dispatcher, while a caller that finds it set only joins the existing job. Either
 * button clears the field and completes the deferred. The negative button does this at once; the
 * positive one does it after requestEnableLocationServiceInSettings returns.
 */
package activity

import androidx.appcompat.app.AlertDialog
import com.pyxismobile.iUSF2.ui.activity.R
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class EnableLocationServiceDialogCoroutine(
    private val requester: EnableLocationServiceRequester
) {
    /**
     * Shows a dialog asking the user to enable location services in the settings,
     * unless a request is already pending, then waits until the request is finished.
     */
    suspend fun run(coroutineScope: CoroutineScope) {
        var request: Job? = requester.pendingRequest
        if (request == null) {
            val deferred = CompletableDeferred<Unit>()
            // Storing the deferred before the dialog appears lets a run call arriving meanwhile
            // join this request instead of building a second dialog.
            requester.pendingRequest = deferred
            val activity = requester.activityProvider()
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.location_services_title)
            builder.setMessage(R.string.location_services_rqrd_body)
            builder.setPositiveButton(R.string.common_settings) { _, _ ->
                coroutineScope.launch {
                    ClearRequesterCoroutine(requester, deferred).run()
                }
            }
            builder.setNegativeButton(R.string.btn_continue) { _, _ ->
                requester.pendingRequest = null
                deferred.complete(Unit)
            }
            // No cancel listener is set, so a back-press dismissal would leave the deferred
            // incomplete; this flag keeps the buttons as the only way out.
            builder.setCancelable(false)
            // Android views must be created and shown on the main thread, whatever dispatcher the
            // passed scope uses.
            coroutineScope.launch(Dispatchers.Main) {
                ShowSettingsDialogAction(builder).show()
            }
            request = deferred
        }
        // If this coroutine is cancelled while joined, run throws CancellationException, but the
        // request stays pending for the others.
        request.join()
    }

    class ShowSettingsDialogAction(
        private val dialogBuilder: AlertDialog.Builder
    ) {
        fun show() {
            dialogBuilder.create().show()
        }
    }

    class ClearRequesterCoroutine(
        private val requester: EnableLocationServiceRequester,
        private val deferred: CompletableDeferred<Unit>
    ) {
        suspend fun run() {
            requester.requestEnableLocationServiceInSettings()
            // The request is over: clear it and release everyone waiting on it.
            requester.pendingRequest = null
            deferred.complete(Unit)
        }
    }
}
