/*
 * Turns a search query into a link to open. A null or blank query is ignored. Otherwise the query
 * is appended to the search input's actionUrl as a parameter named by the input's name, and the
 * result is resolved through ApiConfig.settingsFor. A resolved link goes to the view model's
 * onLinkSelected.
 */
package app.content.viewmodel;

import android.net.Uri;

import app.api.MenuSearchInput;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kgourl.ApiConfig;
import kgourl.KgoUrl;
import tordelor.webview.QueryChangeListener;

public final class SearchQueryListener implements QueryChangeListener {
    public final SearchViewModel viewModel;

    public SearchQueryListener(SearchViewModel searchViewModel) {
        this.viewModel = searchViewModel;
    }

    @Override
    public final void onQueryChanged(String str) {
        SearchViewModel searchViewModel = this.viewModel;
        String str2 = null;
        if (str != null) {
            // Whitespace-only text such as "   " counts as blank, so no search runs.
            boolean blank = StringsKt.isBlank(str);
            if (!blank) {
                str2 = str;
            }
            if (str2 != null) {
                MenuSearchInput menuSearchInput = searchViewModel.searchInput;
                // For example, actionUrl "/search" with name "q" and query "cats" gives
                // "/search?q=cats". An existing query string is kept and the new parameter is
                // added after it, and Uri.Builder encodes the value.
                String builder = Uri.parse(menuSearchInput.actionUrl).buildUpon().appendQueryParameter(menuSearchInput.name, str2).toString();
                Intrinsics.checkNotNullExpressionValue(builder, "toString(...)");
                KgoUrl settingsFor = ApiConfig.settingsFor(builder);
                // A URL that settingsFor cannot resolve opens nothing and raises no error.
                if (settingsFor != null) {
                    searchViewModel.onLinkSelected.invoke(settingsFor);
                }
            }
        }
    }
}
