package databinding;

import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout navigation_menu_section_heading_view_model2, the navigation menu's search
 * row, whose root is the SearchView itself.
 */
public final class NavigationMenuSectionHeadingViewModel2Binding extends app.content.binding.SearchViewBinding {

    public NavigationMenuSectionHeadingViewModel2Binding(SearchView searchView) {
        super(searchView);
    }

    @Override
    public SearchView getRoot() {
        return searchView;
    }
}
