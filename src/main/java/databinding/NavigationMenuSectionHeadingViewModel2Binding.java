package databinding;

import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout navigation_menu_section_heading_view_model2, the navigation menu's search
 * row, whose root is the SearchView itself.
 */
public final class NavigationMenuSectionHeadingViewModel2Binding implements ViewBinding {
    public final SearchView searchView;

    public NavigationMenuSectionHeadingViewModel2Binding(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public SearchView getRoot() {
        return searchView;
    }
}
