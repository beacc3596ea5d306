/*
 * Binds a section header: the title's text and color, the theme's background color, and a spacer
 * that stands in when there is no title. The spacer's minimum height and the title's top padding
 * are both three times the theme's top padding, so the header keeps the same top offset whichever
 * of the two is shown.
 */
package app.content.viewmodel;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.viewbinding.ViewBinding;

import databinding.SectionHeaderBinding;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import theme.Theme;
import theme.ThemeSpec;
import viewbinding.BinderFactory;
import org.koin.core.Koin;
import org.koin.core.context.GlobalContext;

public final class SectionHeaderViewModelBinder implements BinderFactory {

    @Override
    public final void bind(CoroutineScope coroutineScope,
                           ViewBinding binding,
                           ViewModel viewModel) {
        SectionHeaderBinding sectionHeaderBinding = (SectionHeaderBinding) binding;
        SectionHeaderViewModel sectionHeaderViewModel = (SectionHeaderViewModel) viewModel;
        String title = sectionHeaderViewModel.title;
        sectionHeaderBinding.title.setText(title);
        Theme sectionHeaderTheme = sectionHeaderViewModel.theme;
        sectionHeaderBinding.root.setBackgroundColor(sectionHeaderTheme.sectionHeaderBackgroundColor);
        View sectionHeaderSpacer = sectionHeaderBinding.sectionHeaderSpacer;
        Intrinsics.checkNotNullExpressionValue(sectionHeaderSpacer, "sectionHeaderSpacer");
        ThemeSpec padding = sectionHeaderTheme.sectionHeaderPadding;
        // For a top padding of 8 px, the spacer is at least 24 px tall, which matches the title's
        // top padding set below.
        sectionHeaderSpacer.setMinimumHeight(padding.top * 3);
        TextView sectionHeaderTitleView = sectionHeaderBinding.title;
        sectionHeaderTitleView.setTextColor(sectionHeaderTheme.sectionHeaderTextColor);
        sectionHeaderTitleView.setPadding(padding.left, padding.top * 3, padding.right, padding.bottom);
        // the spacer takes the place of an empty title
        sectionHeaderSpacer.setVisibility(title != null && title.length() != 0 ? View.GONE : View.VISIBLE);
        // This test is the opposite of the spacer's, so exactly one of the two views is visible
        // for any title.
        sectionHeaderTitleView.setVisibility(title != null && title.length() != 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final Koin getKoin() {
        return GlobalContext.INSTANCE.get();
    }
}
