/*
 * Inflates the navigation menu section header layout and returns a
 * NavigationMenuSectionHeaderViewModel2Binding through a shared three-argument function reference.
 * invoke inflates the layout unattached and attaches it only when asked. It requires two children,
 * the name text and the spacer view, and looks them up in that order. A missing child stops the
 * lookups and its resource name is reported in a NullPointerException.
 */
package app.content.viewmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.pyxismobile.iUSF2.ui.activity.R;

import databinding.NavigationMenuSectionHeaderViewModel2Binding;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class NavigationMenuSectionHeaderInflater extends FunctionReferenceImpl implements Function3 {
    public static final NavigationMenuSectionHeaderInflater INSTANCE;

    static {
        INSTANCE = new NavigationMenuSectionHeaderInflater(3, NavigationMenuSectionHeaderViewModel2Binding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lmodolabs/tordelor/databinding/NavigationMenuSectionHeaderViewModel2Binding;", 0);
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        LayoutInflater inflater = (LayoutInflater) p0;
        ViewGroup parent = (ViewGroup) p1;
        boolean attachToParent = (Boolean) p2;
        Intrinsics.checkNotNullParameter(inflater, "p0");
        // Inflating unattached keeps the returned view equal to the layout root, which is cast to
        // FrameLayout when the binding is built.
        View view = inflater.inflate(R.layout.navigation_menu_section_header_view_model2, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // Id of the child view being looked up, reported if it is missing
        int missingId = R.id.section_header_name;
        // missingId moves to the spacer id only after the name is found, so the message names the
        // first view that is missing.
        TextView sectionHeaderName = (TextView) ViewBindings.findChildViewById(view, R.id.section_header_name);
        if (sectionHeaderName != null) {
            missingId = R.id.section_header_spacer;
            // The spacer is kept as a plain View, so any view type is accepted for it.
            View sectionHeaderSpacer = ViewBindings.findChildViewById(view, R.id.section_header_spacer);
            if (sectionHeaderSpacer != null) {
                // The argument order differs from the other bindings: the spacer comes first, then
                // the root, then the name.
                return new NavigationMenuSectionHeaderViewModel2Binding(sectionHeaderSpacer, (FrameLayout) view, sectionHeaderName);
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public NavigationMenuSectionHeaderInflater(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
