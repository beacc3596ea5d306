/*
 * Looks up the menu's list and loading indicator under a root and wraps them with it. inflate
 * inflates detached, adds the view to the parent on request and defers to bind, which throws
 * naming the first id it cannot find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pyxismobile.iUSF2.ui.activity.R;

/**
 * View binding of layout navigation_menu_view_model2: the drawer's menu rows and the indicator
 * shown while there are none.
 */
public final class NavigationMenuBinding implements ViewBinding {
    public final FrameLayout root;
    public final RecyclerView navigationMenuItems;
    public final ProgressBar navigationMenuLoadingIndicator;

    private NavigationMenuBinding(FrameLayout root, RecyclerView navigationMenuItems, ProgressBar navigationMenuLoadingIndicator) {
        this.root = root;
        this.navigationMenuItems = navigationMenuItems;
        this.navigationMenuLoadingIndicator = navigationMenuLoadingIndicator;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static NavigationMenuBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating detached keeps the returned view as the layout's own root, which bind casts to
        // FrameLayout.
        View root = inflater.inflate(R.layout.navigation_menu_view_model2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NavigationMenuBinding bind(View rootView) {
        // id tracks the lookup in progress, so a null from either lookup leaves the failing id for
        // the error message: without the list, the message names navigationMenuItems and the
        // indicator is never searched.
        int id = R.id.navigationMenuItems;
        RecyclerView navigationMenuItems = ViewBindings.findChildViewById(rootView, id);
        if (navigationMenuItems != null) {
            id = R.id.navigationMenuLoadingIndicator;
            ProgressBar navigationMenuLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
            if (navigationMenuLoadingIndicator != null) {
                return new NavigationMenuBinding((FrameLayout) rootView, navigationMenuItems, navigationMenuLoadingIndicator);
            }
        }
        // Reached only when one of the two lookups returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
