/*
 * Binds the content_view_model layout, whose root is a FrameLayout. inflate builds the view
 * without attaching it, adds it to the parent only when asked, and then passes it to bind, which
 * wraps it.
 */
package welbemex.tordelor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.pyxismobile.iUSF2.ui.activity.R;

/**
 * View binding of layout content_view_model: a frame that holds the content list's child.
 */
public final class ContentViewModelBinding implements ViewBinding {
    public final FrameLayout root;

    private ContentViewModelBinding(FrameLayout root) {
        this.root = root;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static ContentViewModelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the new root rather than the parent, and
        // adding it by hand gives the same tree. When attachToParent is true, parent must not be
        // null.
        View root = inflater.inflate(R.layout.content_view_model, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ContentViewModelBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root that is not a FrameLayout fails here with a ClassCastException.
        return new ContentViewModelBinding((FrameLayout) rootView);
    }
}
