package permissions

import utils.PermissionDialogs.PermissionCallback

/** A [PermissionCallback] made of two optional actions; a null action ignores that answer. */
class PermissionCallbacks(
    private val granted: (() -> Unit)?,
    private val denied: (() -> Unit)?,
) : PermissionCallback {

    override fun onGranted() {
        granted?.invoke()
    }

    override fun onDenied() {
        denied?.invoke()
    }
}
