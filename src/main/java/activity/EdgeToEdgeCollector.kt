package activity

import android.os.Build
import app.content.viewmodel.BrowserControlStateModel
import app.content.viewmodel.SplashViewModel
import welbemex.tordelor.activity.ModuleActivity
import androidx.core.view.WindowInsetsControllerCompat
import kotlinx.coroutines.flow.filterIsInstance

/**
 * Suspends for as long as screenState keeps emitting; every SplashViewModel state turns
 * edge-to-edge off.
 */
internal suspend fun BrowserControlStateModel.collectEdgeToEdge(activity: ModuleActivity) {
    screenState.filterIsInstance<SplashViewModel>()
        .collect { activity.applyEdgeToEdge(edgeToEdge = false) }
}

internal fun ModuleActivity.applyEdgeToEdge(edgeToEdge: Boolean) {
    val activityWindow = window
    // Makes sure the decor view is installed before the controller is created
    window.decorView
    val sdkInt = Build.VERSION.SDK_INT
    // SDK levels are checked from highest down, so each device takes the newest matching branch;
    // anything below 26 falls to the last.
    val controller = if (sdkInt >= 35) {
        WindowInsetsControllerCompat(activityWindow, activityWindow.decorView)
    } else if (sdkInt >= 30) {
        WindowInsetsControllerCompat(activityWindow, activityWindow.decorView)
    } else if (sdkInt >= 26) {
        WindowInsetsControllerCompat(activityWindow, activityWindow.decorView)
    } else {
        WindowInsetsControllerCompat(activityWindow, activityWindow.decorView)
    }
    controller.isAppearanceLightStatusBars = edgeToEdge
}
