/*
 * Holds a search field's setup: the search input, its theme, a link-opening callback, and a query
 * hint taken from the input's placeholder. SearchQueryListener uses searchInput and onLinkSelected
 * to open searches.
 */
package app.content.viewmodel;

import androidx.lifecycle.ViewModel;

import app.api.MenuSearchInput;
import app.api.SearchEvent;
import app.theme.MenuTheme;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kgourl.KgoUrl;

public final class SearchViewModel extends ViewModel {
    public final Function1<KgoUrl, Unit> onLinkSelected;
    public final MenuSearchInput searchInput;
    public final String queryHint;
    public final MenuTheme theme;

    public SearchViewModel(MenuSearchInput menuSearchInput, MenuTheme menuTheme, Function1<KgoUrl, Unit> openLinkFunction) {
        Intrinsics.checkNotNullParameter(menuSearchInput, "searchInput");
        Intrinsics.checkNotNullParameter(menuTheme, "theme");
        this.searchInput = menuSearchInput;
        this.theme = menuTheme;
        this.onLinkSelected = openLinkFunction;
        String str = menuSearchInput.placeholder;
        // A null placeholder gives an empty hint, so setQueryHint always receives a non-null
        // string.
        this.queryHint = str == null ? "" : str;
    }

    /** Where the hello and locate-site requests that a search names go (ButtonClickHandler's default kind). */
    public Function1<? super SearchEvent, Unit> onSearch;

    /**
     * This delegates to the three-argument constructor first, then sets onSearch. With the shorter
     * constructor, onSearch stays null.
     */
    public SearchViewModel(MenuSearchInput menuSearchInput, MenuTheme menuTheme, Function1<KgoUrl, Unit> openLinkFunction, Function1<? super SearchEvent, Unit> onSearch) {
        this(menuSearchInput, menuTheme, openLinkFunction);
        this.onSearch = onSearch;
    }
}
