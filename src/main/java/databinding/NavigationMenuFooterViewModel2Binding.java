/*
 * Wraps the footer's single TextView, kept by the MenuFooterBinding superclass as textView, and
 * returns it as the root; inflate inflates detached, adds the view to the parent on request and
 * hands it to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.pyxismobile.iUSF2.ui.activity.R;

/**
 * View binding of layout navigation_menu_footer_view_model2, the navigation menu's footer text,
 * whose root is the TextView itself.
 */
public final class NavigationMenuFooterViewModel2Binding extends app.content.binding.MenuFooterBinding {

    private NavigationMenuFooterViewModel2Binding(TextView textView) {
        super(textView);
    }

    @Override
    public TextView getRoot() {
        return textView;
    }

    public static NavigationMenuFooterViewModel2Binding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.navigation_menu_footer_view_model2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NavigationMenuFooterViewModel2Binding bind(View rootView) {
        // With no child lookups, only a null root is refused here, and a root that is not a
        // TextView fails the cast below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new NavigationMenuFooterViewModel2Binding((TextView) rootView);
    }
}
