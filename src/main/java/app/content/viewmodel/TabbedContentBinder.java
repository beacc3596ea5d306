package app.content.viewmodel;

import android.os.Build;
import android.widget.FrameLayout;

import androidx.lifecycle.ViewModel;

import app.viewbinding.BinderFactory;
import app.viewbinding.ViewModelBinderUtilsKt;
import binding.ViewBinding;
import core.Lazies;
import core.LazyMode;
import core.LazyValue;
import coroutines.CoroutineScopeHolder;
import databinding.TabbedContentBinding;
import insets.InsetsFlows;
import jvminternal.Intrinsics;
import koin.KoinComponent;
import koincore.Koin;

/**
 * Binds a TabbedContentViewModel to its layout: bottom insets, background color and combined tab
 * state.
 */
public final class TabbedContentBinder implements BinderFactory {
    public final LazyValue contentHost;

    public TabbedContentBinder() {
        LazyMode[] modes = LazyMode.$VALUES;
        // Resolved on first access only, through SiteThemeResolver.
        this.contentHost = Lazies.lazyOf(new SiteThemeResolver(this));
    }

    @Override
    public final void bind(CoroutineScopeHolder coroutineScope, ViewBinding viewBinding, ViewModel model) {
        TabbedContentBinding binding = (TabbedContentBinding) viewBinding;
        TabbedContentViewModel viewModel = (TabbedContentViewModel) model;
        // The casts above let null through, so these checks are what throw for a null scope,
        // binding or view model.
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        // Older platforms get the bottom inset applied as padding by hand.
        if (Build.VERSION.SDK_INT < 29) {
            FrameLayout root = binding.root;
            Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
            // On newer platforms this collector is never started, and root padding is left alone.
            ViewModelBinderUtilsKt.collectIn(InsetsFlows.of(root), coroutineScope, new TabbedContentPaddingCollector(binding, null));
        }
        TabbedContentBackgroundCollector backgroundCollector = new TabbedContentBackgroundCollector(binding, null);
        // Every site theme emission repaints the background.
        ViewModelBinderUtilsKt.observeIn(viewModel.siteTheme, coroutineScope, backgroundCollector);
        ViewModelBinderUtilsKt.observeLatestIn(viewModel.combinedState, coroutineScope, new TabbedContentBindCollector(binding, this, null));
    }

    @Override
    public final Koin getKoin() {
        return KoinComponent.Defaults.getKoin();
    }
}
