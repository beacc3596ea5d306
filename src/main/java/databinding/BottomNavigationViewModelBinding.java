/*
 * Gives the tab bar layout's root as its one view: inflate inflates detached, adds the view to the
 * parent only when asked, then hands it to bind, which has no child ids to look up and only checks
 * for null before casting.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pyxismobile.iUSF2.ui.activity.R;

/**
 * View binding of layout bottom_navigation_view_model: the tab bar, whose root is the
 * BottomNavigationView itself (id bottom_navigation, which snackbars anchor to).
 */
public final class BottomNavigationViewModelBinding implements ViewBinding {
    public final BottomNavigationView bottomNavigation;

    private BottomNavigationViewModelBinding(BottomNavigationView bottomNavigation) {
        this.bottomNavigation = bottomNavigation;
    }

    @Override
    public BottomNavigationView getRoot() {
        return bottomNavigation;
    }

    public static BottomNavigationViewModelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the layout's own root rather than the parent, which
        // is what bind casts.
        View root = inflater.inflate(R.layout.bottom_navigation_view_model, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BottomNavigationViewModelBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root that is not a BottomNavigationView fails here with a ClassCastException.
        return new BottomNavigationViewModelBinding((BottomNavigationView) rootView);
    }
}
