package databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * The link row's views under the name NavMenuItemBinder casts to; the binding that
 * NavigationMenuLinkInflater builds (NavigationMenuLinkViewModel2Binding) is one.
 */
public abstract class NavMenuItemBinding implements ViewBinding {
    public final LinearLayout root;
    public final ImageView menuLinkIcon;
    public final LinearLayout navMenuTextContainer;
    public final TextView url;
    public final TextView title;

    protected NavMenuItemBinding(LinearLayout root, ImageView menuLinkIcon, LinearLayout navMenuTextContainer, TextView url, TextView title) {
        this.root = root;
        this.menuLinkIcon = menuLinkIcon;
        this.navMenuTextContainer = navMenuTextContainer;
        this.url = url;
        this.title = title;
    }
}
