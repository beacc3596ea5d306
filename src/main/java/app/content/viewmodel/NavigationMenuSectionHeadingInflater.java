/*
 * Inflates the navigation menu section heading layout, whose root must itself be a SearchView, and
 * wraps it in a NavigationMenuSectionHeadingViewModel2Binding through a shared three-argument
 * function reference. No child views are looked up, and the binding holds only the root.
 */
package app.content.viewmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;

import com.pyxismobile.iUSF2.ui.activity.R;

import databinding.NavigationMenuSectionHeadingViewModel2Binding;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class NavigationMenuSectionHeadingInflater extends FunctionReferenceImpl implements Function3 {
    public static final NavigationMenuSectionHeadingInflater INSTANCE;

    static {
        INSTANCE = new NavigationMenuSectionHeadingInflater(3, NavigationMenuSectionHeadingViewModel2Binding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lmodolabs/tordelor/databinding/NavigationMenuSectionHeadingViewModel2Binding;", 0);
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        LayoutInflater inflater = (LayoutInflater) p0;
        ViewGroup parent = (ViewGroup) p1;
        boolean attachToParent = (Boolean) p2;
        Intrinsics.checkNotNullParameter(inflater, "p0");
        // Inflated unattached so the returned view is the root itself, not the parent; attaching
        // happens below only if requested.
        View view = inflater.inflate(R.layout.navigation_menu_section_heading_view_model2, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // A null root is reported with the name rootView.
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        // The cast throws ClassCastException if the layout's root is not a SearchView.
        SearchView searchView = (SearchView) view;
        return new NavigationMenuSectionHeadingViewModel2Binding(searchView);
    }

    public NavigationMenuSectionHeadingInflater(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
