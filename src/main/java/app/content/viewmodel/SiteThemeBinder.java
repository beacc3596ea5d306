package app.content.viewmodel;

import androidx.lifecycle.ViewModel;

import app.viewbinding.BinderFactory;
import binding.ViewBinding;
import core.Lazies;
import core.LazyMode;
import core.LazyValue;
import coroutines.CoroutineScopeHolder;
import databinding.ContentListBinding;
import jvminternal.Intrinsics;
import koin.KoinComponent;
import koincore.Koin;
import util.Helpers;

/**
 * Binds a ViewModelListHolder to a content list layout.
 */
public final class SiteThemeBinder implements BinderFactory {
    public final LazyValue contentHost;
    public final LazyValue router;

    public SiteThemeBinder() {
        LazyMode[] modes = LazyMode.$VALUES;
        this.contentHost = Lazies.lazyOf(new ContentHostResolver(this));
        // Both lookups go through Koin and happen only on first access.
        this.router = Lazies.lazyOf(new ContentRouterResolver(this));
    }

    @Override
    public final void bind(CoroutineScopeHolder coroutineScope, ViewBinding viewBinding, ViewModel model) {
        ContentListBinding binding = (ContentListBinding) viewBinding;
        ViewModelListHolder viewModel = (ViewModelListHolder) model;
        // A null scope, binding or view model throws here. A view model of another type fails
        // earlier, at the cast above.
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        // The binding work itself belongs to ContentListBindCollector, started in the caller's
        // scope.
        Helpers.launch(coroutineScope, null, null, new ContentListBindCollector(viewModel, this, binding, null), 3);
    }

    @Override
    public final Koin getKoin() {
        return KoinComponent.Defaults.getKoin();
    }
}
