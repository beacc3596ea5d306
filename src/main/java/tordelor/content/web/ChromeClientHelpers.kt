package tordelor.content.web

import android.app.Activity
import kotlinx.coroutines.flow.StateFlow
import utils.PermissionDialogs.PermissionCallback
import utils.PermissionRequester

// Names the chrome client uses for the app's helpers.

/** The flow itself: the chrome client reads the current activity as activityFlow.state.value. */
internal val <T> StateFlow<T>.state: StateFlow<T>
    get() = this

/** [PermissionRequester.requestPermission]. */
internal fun PermissionRequester.request(activity: Activity, permission: String, callback: PermissionCallback) =
    requestPermission(activity, permission, callback)
