package app.content.viewmodel;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModel;
import androidx.viewbinding.ViewBinding;

import container.Container;
import databinding.ContentBinding;
import di.Component;
import di.ScopedComponent;
import flows.CombinedFlow;
import flows.FlowWrapper;
import flows.SharedSource;
import flows.StateSource;
import flows.WhileSubscribed;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import registry.Scopes;
import util.ViewUtils;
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
        StateSource canGoBackFlow = viewModelTyped.canGoBackState;
        ConstraintLayout root = bindingTyped.root;
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        // One shared insets source feeds both combined flows below, so the root view's insets are
        // observed once rather than once per consumer.
        SharedSource insetsFlow = ViewUtils.shareIn(
                ViewFlows.windowInsets(root),
                coroutineScope,
                new WhileSubscribed(0L, Long.MAX_VALUE),
                0
        );
        Flow canGoBack = ViewUtils.transformLatest(
                canGoBackFlow,
                new ScreenFlatMapLatest(3, null)
        );
        // Bottom padding depends on both the back state and the insets, so a change in either one
        // runs the padding collector again.
        Flow combined1 = new CombinedFlow(canGoBack, insetsFlow, PairConstructorRef.PAIR_FACTORY);
        ViewModelBinderUtilsKt.collectIn(combined1, coroutineScope, new ContentBottomPaddingCollector(bindingTyped, null));

        // The same back-state source is also observed directly for the bottom navigation, apart
        // from the padding path.
        ViewModelBinderUtilsKt.observeIn(canGoBackFlow, coroutineScope, new BottomNavigationBinder(bindingTyped, this, null));

        StateSource progressFlow = viewModelTyped.progressState;
        // Progress is read twice as well: here directly, and below through a transform combined
        // with the insets for content padding.
        ViewModelBinderUtilsKt.observeIn(progressFlow, coroutineScope, new ProgressCollector(bindingTyped, this, null));

        Flow delayedProgress = ViewUtils.transformLatest(
                new FlowWrapper(progressFlow),
                new ScreenFlatMapLatestNested(3, null)
        );
        Flow combined2 = new CombinedFlow(delayedProgress, insetsFlow, ProgressPairConstructorRef.PAIR_FACTORY);
        ViewModelBinderUtilsKt.collectIn(combined2, coroutineScope, new ContentPaddingCollector(bindingTyped, null));
        ViewModelBinderUtilsKt.observeIn(
                viewModelTyped.navigationState,
                coroutineScope,
                new ScreenBindingCollector(bindingTyped, this, null)
        );
        ViewModelBinderUtilsKt.observeIn(
                viewModelTyped.canGoForwardState,
                coroutineScope,
                new ForwardStateCollector(bindingTyped, this, null)
        );
    }

    @Override
    public final Container getContainer() {
        // Every binder here resolves from the global component, not from a per-screen container.
        return Component.Global.get();
    }

    /**
     * Resolves [ViewModelRegistry] from the component's own scope, or from the root scope.
     */
    public static final class ServiceLazyInitializer extends Lambda implements Function0 {

        public final Component component;

        public ServiceLazyInitializer(Component component) {
            super(0);
            this.component = component;
        }

        @Override
        public final Object invoke() {
            Component component = this.component;
            // A scoped component never falls back to the root scope, so the registry must exist in
            // its own scope.
            return (component instanceof ScopedComponent
                    ? ((ScopedComponent) component).getScope()
                    : ((Scopes) component.getContainer().scopes).rootScope)
                    .get(null, Reflection.getOrCreateKotlinClass(ViewModelRegistry.class));
        }
    }
}
