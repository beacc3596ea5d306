package app.content.viewmodel;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModel;
import androidx.viewbinding.ViewBinding;

import databinding.ContentBinding;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.context.GlobalContext;
import org.koin.core.registry.ScopeRegistry;
import viewbinding.BinderFactory;
import app.viewbinding.ViewModelBinderUtilsKt;
import app.viewbinding.ViewModelRegistry;
import views.ViewFlows;

/**
 * Binds [BrowserControlStateModel] to [ContentBinding], combining the view model's flows with the
 * window insets of the root view.
 */
public final class ContentBinder implements BinderFactory {

    /**
     * Resolved from the container on first access, not when the binder is constructed.
     */
    public final Lazy<ViewModelRegistry> lazyService;

    public ContentBinder() {
        // Kotlin's default lazy is synchronized, so concurrent first reads resolve the registry
        // only once.
        lazyService = LazyKt.lazy(new ServiceLazyInitializer(this));
    }

    @Override
    public final void bind(CoroutineScope coroutineScope, ViewBinding binding, ViewModel viewModel) {
        ContentBinding bindingTyped = (ContentBinding) binding;
        BrowserControlStateModel viewModelTyped = (BrowserControlStateModel) viewModel;
        StateFlow bottomNavigationFlow = viewModelTyped.bottomNavigationState;
        ConstraintLayout root = bindingTyped.root;
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        // One shared insets source feeds both combined flows below, so the root view's insets are
        // observed once rather than once per consumer.
        SharedFlow insetsFlow = FlowKt.shareIn(
                ViewFlows.windowInsets(root),
                coroutineScope,
                SharingStarted.Companion.WhileSubscribed(0L, Long.MAX_VALUE),
                0
        );
        Flow hasBottomNavigation = FlowKt.transformLatest(
                bottomNavigationFlow,
                new ScreenFlatMapLatest(3, null)
        );
        // Bottom padding depends on both the bottom navigation and the insets, so a change in either
        // one runs the padding collector again.
        Flow combined1 = FlowKt.combine(hasBottomNavigation, insetsFlow, PairConstructorRef.PAIR_FACTORY);
        ViewModelBinderUtilsKt.collectIn(combined1, coroutineScope, new ContentBottomPaddingCollector(bindingTyped, null));

        // The same source is also observed directly for the bottom navigation bar, apart from the
        // padding path.
        ViewModelBinderUtilsKt.observeIn(bottomNavigationFlow, coroutineScope, new BottomNavigationCollector(bindingTyped, this, null));

        StateFlow toolbarFlow = viewModelTyped.toolbarState;
        // The toolbar is read twice as well: here directly, and below through a transform combined
        // with the insets for content padding.
        ViewModelBinderUtilsKt.observeIn(toolbarFlow, coroutineScope, new ToolbarCollector(bindingTyped, this, null));

        Flow toolbarShown = FlowKt.transformLatest(
                FlowKt.filterNotNull(toolbarFlow),
                new ScreenFlatMapLatestNested(3, null)
        );
        Flow combined2 = FlowKt.combine(toolbarShown, insetsFlow, ProgressPairConstructorRef.PAIR_FACTORY);
        ViewModelBinderUtilsKt.collectIn(combined2, coroutineScope, new ContentPaddingCollector(bindingTyped, null));
        ViewModelBinderUtilsKt.observeIn(
                viewModelTyped.screenState,
                coroutineScope,
                new ScreenCollector(bindingTyped, this, null)
        );
        ViewModelBinderUtilsKt.observeIn(
                viewModelTyped.navigationMenuState,
                coroutineScope,
                new NavigationMenuCollector(bindingTyped, this, null)
        );
    }

    @Override
    public final Koin getKoin() {
        // Every binder here resolves from the global component, not from a per-screen container.
        return GlobalContext.INSTANCE.get();
    }

    /**
     * Resolves [ViewModelRegistry] from the component's own scope, or from the root scope.
     */
    public static final class ServiceLazyInitializer extends Lambda implements Function0 {

        public final KoinComponent component;

        public ServiceLazyInitializer(KoinComponent component) {
            super(0);
            this.component = component;
        }

        @Override
        public final Object invoke() {
            KoinComponent component = this.component;
            // A scoped component never falls back to the root scope, so the registry must exist in
            // its own scope.
            return (component instanceof KoinScopeComponent
                    ? ((KoinScopeComponent) component).getScope()
                    : ((ScopeRegistry) component.getKoin().getScopeRegistry()).getRootScope())
                    .get(Reflection.getOrCreateKotlinClass(ViewModelRegistry.class), null, null);
        }
    }
}
