/*
 * Binds the tabbed content layout to its view model within the given coroutine scope. Below API 29
 * it pads the root for the bottom window inset. It paints the root from the site theme and hands
 * the combined tab state to a slot collector. A ViewModelRegistry is also resolved lazily from
 * Koin through the global context.
 */
package app.content.viewmodel;

import android.os.Build;
import android.widget.FrameLayout;

import androidx.lifecycle.ViewModel;

import app.viewbinding.BinderFactory;
import app.viewbinding.ViewModelBinderUtilsKt;
import androidx.viewbinding.ViewBinding;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlinx.coroutines.CoroutineScope;
import databinding.TabbedContentBinding;
import insets.InsetsFlows;
import kotlin.jvm.internal.Intrinsics;
import org.koin.core.Koin;
import org.koin.core.context.GlobalContext;

public final class TabbedContentBinder implements BinderFactory {
    /**
     * Resolved only on first access, through SiteThemeResolver.
     */
    public final Lazy contentHost;

    public TabbedContentBinder() {
        this.contentHost = LazyKt.lazy(new SiteThemeResolver(this));
    }

    @Override
    public final void bind(CoroutineScope coroutineScope, ViewBinding viewBinding, ViewModel model) {
        // The casts run before the null checks, so a wrong type fails with ClassCastException
        // first.
        TabbedContentBinding binding = (TabbedContentBinding) viewBinding;
        TabbedContentViewModel viewModel = (TabbedContentViewModel) model;
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        // Older platforms get the bottom inset applied as padding by hand.
        if (Build.VERSION.SDK_INT < 29) {
            FrameLayout root = binding.root;
            Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
            // The padding collector runs for every inset emission of the root view.
            ViewModelBinderUtilsKt.collectIn(InsetsFlows.of(root), coroutineScope, new TabbedContentPaddingCollector(binding, null));
        }
        TabbedContentBackgroundCollector backgroundCollector = new TabbedContentBackgroundCollector(binding, null);
        // Each site theme change repaints the background.
        ViewModelBinderUtilsKt.observeIn(viewModel.siteTheme, coroutineScope, backgroundCollector);
        // The slot collector also receives this binder, giving it access to the binder's members.
        ViewModelBinderUtilsKt.observeLatestIn(viewModel.combinedState, coroutineScope, new TabbedContentSlotCollector(binding, this, null));
    }

    @Override
    public final Koin getKoin() {
        return GlobalContext.INSTANCE.get();
    }
}
