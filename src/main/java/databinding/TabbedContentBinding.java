package databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout tabbed_content_view_model: a frame that holds the selected tab.
 */
public final class TabbedContentBinding implements ViewBinding {
    public final FrameLayout root;

    public TabbedContentBinding(FrameLayout root) {
        this.root = root;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
