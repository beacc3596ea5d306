package databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout navigation_menu_link_view_model2, one link row of the navigation menu.
 * NavigationMenuLinkInflater looks its views up and builds it: url is the subtitle line.
 */
public final class NavigationMenuLinkViewModel2Binding extends NavMenuItemBinding {

    public NavigationMenuLinkViewModel2Binding(LinearLayout root, ImageView menuLinkIcon, LinearLayout navMenuTextContainer, TextView navmenuItemSubtitle, TextView navmenuItemTitle) {
        super(root, menuLinkIcon, navMenuTextContainer, navmenuItemSubtitle, navmenuItemTitle);
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
