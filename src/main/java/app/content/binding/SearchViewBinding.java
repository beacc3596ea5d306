package app.content.binding;

import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;

/**
 * The search row's view under the name SearchViewBinder casts to;
 * databinding.NavigationMenuSectionHeadingViewModel2Binding is one.
 */
public abstract class SearchViewBinding implements ViewBinding {
    public final SearchView searchView;

    protected SearchViewBinding(SearchView searchView) {
        this.searchView = searchView;
    }
}
