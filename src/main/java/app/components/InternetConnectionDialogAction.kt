package app.components

import android.app.AlertDialog
import app.common.CancelClickListener
import app.connectivity.ConnectivityState as NetworkStatus
import app.ui.SettingsClickListener
import com.pyxismobile.iUSF2.ui.activity.R
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.takeWhile

class InternetConnectionDialogAction(
    private val dependencies: EntryPointDependenciesImpl,
) {
    suspend fun run() {
        val activity = dependencies.getActivityLifecycleMonitor().getActivity()
        // Not cancelable, so only the two buttons close it.
        val alertDialog = AlertDialog.Builder(activity)
            .setTitle(R.string.error_not_connected)
            .setCancelable(false)
            .setMessage(R.string.error_not_connected_detail)
            .setPositiveButton(
                R.string.common_settings,
                SettingsClickListener(activity, 1)
            )
            .setNegativeButton(
                android.R.string.cancel,
                CancelClickListener(activity, 1)
            ).create()
        // Mended: this showed the dialog for every status but a ConnectionError and never ended.
        // It is shown while there is no connection, and the wait ends at the first Connected.
        dependencies.networkStatusFlow.takeWhile { it !is NetworkStatus.Connected }.collect {
            alertDialog.show()
        }
        // Reached at the first Connected.
        alertDialog.dismiss()
    }
}
