package databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout connectivity_snackbar: a busy box and the message. The snackbar's
 * builder looks the views up and builds it.
 */
public final class ConnectivitySnackbarBinding implements ViewBinding {
    public final LinearLayout root;
    public final ImageView busyBox;
    public final TextView snackbarText;

    public ConnectivitySnackbarBinding(LinearLayout root, ImageView busyBox, TextView snackbarText) {
        this.root = root;
        this.busyBox = busyBox;
        this.snackbarText = snackbarText;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
