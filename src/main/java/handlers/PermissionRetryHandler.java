package handlers;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;

import utils.PermissionDialogs;
import utils.PermissionRequester;

/**
 * The Retry button of a permission dialog: asks for the permission again, and the answer goes to
 * the callback. Kind 1 is the web pages' location; any other kind the camera.
 */
public final class PermissionRetryHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final Activity activity;
    public final PermissionDialogs.PermissionCallback callback;

    public PermissionRetryHandler(int kind, Activity activity, PermissionDialogs.PermissionCallback callback) {
        this.kind = kind;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        String permission = this.kind == 1 ? Manifest.permission.ACCESS_FINE_LOCATION : Manifest.permission.CAMERA;
        PermissionRequester.requestPermission(this.activity, permission, this.callback);
    }
}
