package databinding;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout splash_view_model. The splash inflater looks its views up and builds it,
 * keeping only the busy box.
 */
public final class SplashBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ImageView splashBusyBox;

    public SplashBinding(ConstraintLayout root, ImageView splashBusyBox) {
        this.root = root;
        this.splashBusyBox = splashBusyBox;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
