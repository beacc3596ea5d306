/*
 * Finds the toolbar layout's badge, toolbar and image under an inflated or given root and keeps
 * them with the root. bind checks the ids in order and throws naming the first one absent, and it
 * stores the root twice, as rootView and as toolbarContainer.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pyxismobile.iUSF2.ui.activity.R;

import welbemex.tordelor.views.Toolbar;

/**
 * View binding of layout toolbar_view_model.
 */
public final class ToolbarBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final View navbarTestBadgeImage;
    public final Toolbar toolbar;
    /**
     * Holds the same FrameLayout as rootView, since bind passes the root for both.
     */
    public final View toolbarContainer;
    public final ImageView toolbarImage;

    private ToolbarBinding(FrameLayout rootView, View navbarTestBadgeImage, Toolbar toolbar, FrameLayout toolbarContainer, ImageView toolbarImage) {
        this.rootView = rootView;
        this.navbarTestBadgeImage = navbarTestBadgeImage;
        this.toolbar = toolbar;
        this.toolbarContainer = toolbarContainer;
        this.toolbarImage = toolbarImage;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ToolbarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.toolbar_view_model, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ToolbarBinding bind(View rootView) {
        // Each id is set before its lookup so the failure message names the view that was absent,
        // e.g. the toolbar's id when only the badge was found.
        int id = R.id.navbar_test_badge_image;
        View navbarTestBadgeImage = ViewBindings.findChildViewById(rootView, id);
        if (navbarTestBadgeImage != null) {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar != null) {
                id = R.id.toolbar_image;
                ImageView toolbarImage = ViewBindings.findChildViewById(rootView, id);
                if (toolbarImage != null) {
                    // The root must be a FrameLayout, or this cast throws ClassCastException.
                    FrameLayout container = (FrameLayout) rootView;
                    return new ToolbarBinding(container, navbarTestBadgeImage, toolbar, container, toolbarImage);
                }
            }
        }
        // getResourceName turns the failing id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
