package app.components

import android.app.AlertDialog
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.common.CancelClickListener
import app.connectivity.ConnectivityState
import app.ui.SettingsClickListener
import com.pyxismobile.iUSF2.ui.activity.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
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
        // The dialog lives in its screen's window: a screen that goes away while there is no
        // connection (a configuration change) closes it, and the next screen shows it again.
        val screenGone = MutableStateFlow(false)
        var shown = false
        val screenObserver = object : DefaultLifecycleObserver {
            // Back on the screen (from the network settings, whose button closed it) still without a
            // connection: it shows again.
            override fun onStart(owner: LifecycleOwner) {
                if (shown) alertDialog.show()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                alertDialog.dismiss()
                screenGone.value = true
            }
        }
        activity.lifecycle.addObserver(screenObserver)
        // It is shown while there is no connection, and the wait ends at the first Connected.
        dependencies.networkStatusFlow.combine(screenGone) { status, gone -> status.takeUnless { gone } }
            .takeWhile { it != null && it !is ConnectivityState.Connected }.collect {
            shown = true
            alertDialog.show()
        }
        // Reached at the first Connected, or when the screen went away.
        alertDialog.dismiss()
        activity.lifecycle.removeObserver(screenObserver)
        if (screenGone.value) run()
    }
}
