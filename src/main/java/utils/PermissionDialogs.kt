package utils

/** The answers to a runtime permission request made through [PermissionRequester]. */
object PermissionDialogs {

    interface PermissionCallback {
        fun onGranted()

        fun onDenied()
    }
}
