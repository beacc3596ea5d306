/*
 * Binds a ContentViewModelBinding to a ViewModelListHolder by launching one coroutine in the
 * caller's scope that runs ContentListBindCollector with the holder, this binder and the binding.
 * The binder also carries a ViewModelRegistry and a ContentRouter, each looked up from Koin only
 * on first access, with getKoin supplying the global Koin instance.
 */
package app.content.viewmodel;

import androidx.lifecycle.ViewModel;

import app.viewbinding.BinderFactory;
import app.viewbinding.ContentRouter;
import app.viewbinding.ViewModelRegistry;
import androidx.viewbinding.ViewBinding;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import welbemex.tordelor.databinding.ContentViewModelBinding;
import kotlin.jvm.internal.Intrinsics;
import org.koin.core.Koin;
import org.koin.core.context.GlobalContext;

public final class ContentViewModelBinder implements BinderFactory {
    /**
     * Resolved on the first getValue call, not at construction, so the binder can be built before
     * the definition is registered.
     */
    public final Lazy<ViewModelRegistry> contentHost;
    public final Lazy<ContentRouter> router;

    public ContentViewModelBinder() {
        this.contentHost = LazyKt.lazy(new ContentHostResolver(this));
        this.router = LazyKt.lazy(new ContentRouterResolver(this));
    }

    @Override
    public final void bind(CoroutineScope coroutineScope, ViewBinding viewBinding, ViewModel model) {
        // The casts run before the null checks, so a binding or model of another type fails with
        // ClassCastException before any check.
        ContentViewModelBinding binding = (ContentViewModelBinding) viewBinding;
        ViewModelListHolder viewModel = (ViewModelListHolder) model;
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        // launch returns at once; the collector runs as a child of coroutineScope and stops when
        // that scope is cancelled.
        BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ContentListBindCollector(viewModel, this, binding, null));
    }

    @Override
    public final Koin getKoin() {
        // Lookups that fall back to the root scope go through this global instance, which must
        // already be started when a lazy value is first read.
        return GlobalContext.INSTANCE.get();
    }
}
