package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/** Shows dialogs only while their activity can still show them. */
public final class DialogHelper {
    private DialogHelper() {
    }

    /** A dialog whose activity is finishing or gone is dropped instead of failing to attach. */
    public static void show(Dialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }
}
