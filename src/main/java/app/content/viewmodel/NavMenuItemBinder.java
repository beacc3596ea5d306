/*
 * Fills one navigation menu row from its link view model and theme. Clicks on the row are
 * collected into a NavigationMenuLinkCollector for that model. The text views get their strings,
 * colors and pixel sizes, and the icon is loaded and shown only when the model has a link title.
 * The same link-title check chooses between the theme's icon padding and its plain item padding
 * for the text container. Every theme value is read from the model passed in, so binding another
 * model sets all of them again.
 */
package app.content.viewmodel;

import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.viewbinding.ViewBinding;

import databinding.NavMenuItemBinding;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import media.ImageLoader;
import theme.Theme;
import theme.ThemeSpec;
import util.ViewUtils;
import viewbinding.BinderFactory;
import app.viewbinding.ViewClicksFlowKt;
import app.viewbinding.ViewModelBinderUtilsKt;
import org.koin.core.Koin;
import org.koin.core.context.GlobalContext;

/**
 * Binds [NavigationMenuLinkViewModel] to [NavMenuItemBinding].
 */
public final class NavMenuItemBinder implements BinderFactory {

    @Override
    public final void bind(CoroutineScope coroutineScope, ViewBinding binding, ViewModel viewModel) {
        NavMenuItemBinding navigationMenuItemBinding = (NavMenuItemBinding) binding;
        NavigationMenuLinkViewModel navMenuItemViewModel = (NavigationMenuLinkViewModel) viewModel;
        View root = navigationMenuItemBinding.root;
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        // Clicks on the whole row, not only on the text, are collected within the given scope.
        Flow clicks = ViewClicksFlowKt.clicks(root);
        ViewModelBinderUtilsKt.collectIn(
                clicks,
                coroutineScope,
                new NavigationMenuLinkCollector(navMenuItemViewModel, null)
        );
        navigationMenuItemBinding.title.setText(navMenuItemViewModel.subtitle);
        String urlText = navMenuItemViewModel.url;
        navigationMenuItemBinding.url.setText(urlText);
        TextView menuLinkUrlView = navigationMenuItemBinding.url;
        // Only null hides the url line; an empty string still leaves it visible and taking space.
        int visibility = urlText != null ? View.VISIBLE : View.GONE;
        menuLinkUrlView.setVisibility(visibility);
        ImageView menuLinkIcon = navigationMenuItemBinding.menuLinkIcon;
        Intrinsics.checkNotNullExpressionValue(menuLinkIcon, "menuLinkIcon");
        int visibility2 = navMenuItemViewModel.getLinkTitle() != null ? View.VISIBLE : View.GONE;
        menuLinkIcon.setVisibility(visibility2);
        menuLinkIcon.setContentDescription(navMenuItemViewModel.titleText);
        ImageLoader.load(menuLinkIcon, navMenuItemViewModel.getLinkTitle(), null, 28);
        Theme theme = navMenuItemViewModel.theme;
        root.setBackgroundColor(theme.menuItemBackgroundColor);
        // pressed color first, then the default color
        int[] itemTitleColor = new int[]{theme.menuItemTitlePressedColor, theme.menuItemTitleColor};
        // Chosen by the same check as the icon's visibility, and applied to the text container at
        // the end.
        ThemeSpec link = navMenuItemViewModel.getLinkTitle() != null
                ? theme.menuItemIconPadding : theme.menuItemPadding;
        TextView titleView = navigationMenuItemBinding.title;
        // ColorStateList uses the first state set that matches; the empty set matches every state,
        // so the second color is the fallback.
        titleView.setTextColor(new ColorStateList(
                new int[][]{new int[]{16842919}, new int[0]},
                itemTitleColor));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, theme.menuItemTitleSize);
        TextView urlView = navigationMenuItemBinding.url;
        urlView.setTextColor(theme.menuItemSubtitleColor);
        urlView.setTextSize(TypedValue.COMPLEX_UNIT_PX, theme.menuItemSubtitleSize);
        LinearLayout navMenuTextContainer = navigationMenuItemBinding.navMenuTextContainer;
        Intrinsics.checkNotNullExpressionValue(navMenuTextContainer, "navMenuTextContainer");
        ViewUtils.applyPadding(navMenuTextContainer, link);
    }

    @Override
    public final Koin getKoin() {
        return GlobalContext.INSTANCE.get();
    }
}
