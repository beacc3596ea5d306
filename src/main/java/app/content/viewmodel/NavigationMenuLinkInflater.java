/*
 * Inflates the navigation menu link layout and returns a NavigationMenuLinkViewModel2Binding
 * through a shared three-argument function reference. invoke inflates the layout unattached and
 * adds it to the parent only when asked. It then looks up the icon, text container, subtitle and
 * title in that order. The first lookup that returns null ends the search and its resource name
 * goes into a NullPointerException, so a binding is returned only when all four views exist.
 */
package app.content.viewmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.pyxismobile.iUSF2.ui.activity.R;

import databinding.NavigationMenuLinkViewModel2Binding;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class NavigationMenuLinkInflater extends FunctionReferenceImpl implements Function3 {
    public static final NavigationMenuLinkInflater INSTANCE;

    static {
        INSTANCE = new NavigationMenuLinkInflater(3, NavigationMenuLinkViewModel2Binding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lmodolabs/tordelor/databinding/NavigationMenuLinkViewModel2Binding;", 0);
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        LayoutInflater inflater = (LayoutInflater) p0;
        ViewGroup parent = (ViewGroup) p1;
        boolean attachToParent = (Boolean) p2;
        Intrinsics.checkNotNullParameter(inflater, "p0");
        // Attach is false so the returned view is the layout root, which is later cast to
        // LinearLayout; the attachToParent flag is honored by the addView that follows.
        View view = inflater.inflate(R.layout.navigation_menu_link_view_model2, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // Id of the child view being looked up, reported if it is missing
        int missingId = R.id.menu_link_icon;
        // missingId is advanced just before each lookup. For example, with the icon and text
        // container present but the subtitle missing, the error names navmenuItemSubtitle.
        ImageView menuLinkIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.menu_link_icon);
        if (menuLinkIcon != null) {
            missingId = R.id.navMenuTextContainer;
            LinearLayout navMenuTextContainer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.navMenuTextContainer);
            if (navMenuTextContainer != null) {
                missingId = R.id.navmenuItemSubtitle;
                TextView navmenuItemSubtitle = (TextView) ViewBindings.findChildViewById(view, R.id.navmenuItemSubtitle);
                if (navmenuItemSubtitle != null) {
                    missingId = R.id.navmenuItemTitle;
                    TextView navmenuItemTitle = (TextView) ViewBindings.findChildViewById(view, R.id.navmenuItemTitle);
                    if (navmenuItemTitle != null) {
                        // The binding takes the root and then the four child views in the order
                        // they were looked up.
                        return new NavigationMenuLinkViewModel2Binding((LinearLayout) view, menuLinkIcon, navMenuTextContainer, navmenuItemSubtitle, navmenuItemTitle);
                    }
                }
            }
        }
        // Reached only when one of the four lookups returned null.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public NavigationMenuLinkInflater(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
