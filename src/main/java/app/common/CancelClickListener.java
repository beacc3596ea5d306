package app.common;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The Cancel button of the not-connected dialog (kind 1): without a connection the screen has
 * nothing to show, so the screen is closed with the dialog.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int kind;

    public CancelClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.finish();
    }
}
