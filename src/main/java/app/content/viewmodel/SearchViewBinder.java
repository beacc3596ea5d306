/*
 * Styles a SearchView from the view model's MenuTheme and connects it to search handling. It sets
 * the background and hint, then styles the inner query field, the magnifier icon and the close
 * button. Finally it sends query text events through QueryTextListener to a SearchQueryListener,
 * which builds and opens the search URL.
 */
package app.content.viewmodel;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModel;
import androidx.viewbinding.ViewBinding;

import com.pyxismobile.iUSF2.ui.activity.R;

import app.content.binding.SearchViewBinding;
import app.theme.MenuTheme;
import app.viewbinding.BinderFactory;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import tordelor.webview.QueryTextListener;
import org.koin.core.Koin;
import org.koin.core.context.GlobalContext;

public final class SearchViewBinder implements BinderFactory {
    @Override
    public final void bind(CoroutineScope coroutineScope, ViewBinding viewBinding, ViewModel viewModel) {
        SearchViewBinding searchViewBinding = (SearchViewBinding) viewBinding;
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        Intrinsics.checkNotNullParameter(searchViewBinding, "binding");
        // This cast comes before the null check, so a wrong view-model type throws
        // ClassCastException first.
        SearchViewModel searchViewModel = (SearchViewModel) viewModel;
        Intrinsics.checkNotNullParameter(searchViewModel, "viewModel");
        MenuTheme menuTheme = searchViewModel.theme;
        int i5 = menuTheme.backgroundColor;
        SearchView searchView = searchViewBinding.searchView;
        searchView.setBackgroundColor(i5);
        searchView.setQueryHint(searchViewModel.queryHint);
        // These theme values are nullable, and each one is applied only when set, so an unset
        // value leaves the field's default style.
        Number number = menuTheme.textColor;
        Number number2 = menuTheme.textSize;
        Number number3 = menuTheme.hintTextColor;
        // This looks up the SearchView's inner text field; the null check throws if the layout
        // lacks it.
        View findViewById = searchView.findViewById(R.id.search_src_text);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        TextView textView = (TextView) findViewById;
        if (number != null) {
            textView.setTextColor(number.intValue());
        }
        if (number2 != null) {
            // The size is passed as a float from the theme number, with the same unit constant
            // used for every bind.
            textView.setTextSize(0, number2.floatValue());
        }
        if (number3 != null) {
            textView.setHintTextColor(number3.intValue());
        }
        View findViewById2 = searchView.findViewById(R.id.search_edit_frame);
        ImageView imageView = null;
        // The magnifier icon is looked up through its parent frame; if either view is missing or
        // not an ImageView, the icon stays untinted.
        if (findViewById2 != null) {
            View findViewById3 = findViewById2.findViewById(R.id.search_mag_icon);
            if (findViewById3 instanceof ImageView) {
                imageView = (ImageView) findViewById3;
            }
        }
        int i8 = menuTheme.iconColor;
        if (imageView != null) {
            // SRC_ATOP paints iconColor over the icon's drawn pixels.
            imageView.setColorFilter(i8, PorterDuff.Mode.SRC_ATOP);
        }
        View findViewById4 = searchView.findViewById(R.id.search_close_btn);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        ((ImageView) findViewById4).getDrawable().setColorFilter(new PorterDuffColorFilter(i8, PorterDuff.Mode.MULTIPLY));
        // Each bind sets a new listener, replacing any earlier one on this SearchView.
        searchView.setOnQueryTextListener(new QueryTextListener(new SearchQueryListener(searchViewModel)));
    }

    @Override
    public final Koin getKoin() {
        return GlobalContext.INSTANCE.get();
    }
}
