/*
 * Connects a ToolbarViewModel's flows to a ToolbarBinding within the given coroutine scope. The
 * toolbar's window insets feed its padding, and the loading flag shows or hides the container. The
 * display title and the non-null theme configs feed the title and the colors. The navigation
 * action, menu items, theme and back flag are combined into one snapshot for the menu updater. The
 * image URL feeds the image loader, and the visibility flow feeds the badge updater. A separate
 * coroutine launched in the same scope runs ToolbarBinderCoroutine.
 */
package toolbar;

import androidx.lifecycle.ViewModel;
import androidx.viewbinding.ViewBinding;

import org.koin.core.Koin;
import databinding.ToolbarBinding;
import org.koin.core.context.GlobalContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import java.util.List;

import welbemex.tordelor.views.Toolbar;

import theme.ToolbarConfig;
import app.viewbinding.BinderFactory;
import app.viewbinding.ViewModelBinderUtilsKt;
import views.ViewFlows;

public final class ToolbarViewModelBinder implements BinderFactory {

    @Override
    public final void bind(CoroutineScope coroutineScope,
                           ViewBinding binding,
                           ViewModel viewModel) {
        ToolbarBinding toolbarBinding = (ToolbarBinding) binding;
        ToolbarViewModel toolbarViewModel = (ToolbarViewModel) viewModel;
        Toolbar toolbar = toolbarBinding.toolbar;
        Intrinsics.checkNotNullExpressionValue(toolbar, "toolbar");
        // The insets are taken from the toolbar itself rather than from a root view.
        Flow padding = ViewFlows.windowInsets(toolbar);
        ViewModelBinderUtilsKt.collectIn(padding, coroutineScope, new ToolbarPaddingCoroutine(toolbarBinding, null));
        Flow loadingState = toolbarViewModel.loadingState;
        ToolbarVisibilityCoroutine visibilityCoroutine = new ToolbarVisibilityCoroutine(toolbarBinding, null);
        // True removes the toolbar container from the layout, and false shows it.
        ViewModelBinderUtilsKt.observeIn(loadingState, coroutineScope, visibilityCoroutine);
        Flow pageFlow = toolbarViewModel.displayTitleFlow;
        ToolbarTitleCoroutine pageCoroutine = new ToolbarTitleCoroutine(toolbarBinding, null);
        ViewModelBinderUtilsKt.observeIn(pageFlow, coroutineScope, pageCoroutine);
        ToolbarColorCoroutine colorCoroutine = new ToolbarColorCoroutine(toolbarBinding, null);
        Flow<ToolbarConfig> themeFlow = toolbarViewModel.themeFlow;
        // Nulls are dropped only for the color collector; the combine below reads the raw theme
        // flow, so its snapshots may carry a null theme.
        ViewModelBinderUtilsKt.observeIn(FlowKt.filterNotNull(themeFlow), coroutineScope, colorCoroutine);
        // combine waits until all four flows have emitted, then emits again whenever any one of
        // them changes, pairing that value with the latest values of the others.
        Flow configurationFlow = FlowKt.combine(
                        toolbarViewModel.navigationActionFlow,
                        toolbarViewModel.itemsState,
                        themeFlow,
                        toolbarViewModel.showBackFlow,
                new ToolbarSnapshotMapper(5, null)
        );
        ToolbarMenuUpdater menuUpdater = new ToolbarMenuUpdater(toolbarBinding, null);
        ViewModelBinderUtilsKt.observeIn(configurationFlow, coroutineScope, menuUpdater);
        ToolbarImageLoader imageLoader = new ToolbarImageLoader(toolbarBinding, null);
        ViewModelBinderUtilsKt.observeIn(toolbarViewModel.imageUrlFlow, coroutineScope, imageLoader);
        // launch ties this coroutine to the given scope, so cancelling the scope also cancels it.
        BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, completion) -> ToolbarBinderCoroutineKt.ToolbarBinderCoroutine(toolbarViewModel, coroutineScope, toolbarBinding, completion));
        Flow isVisibleFlow = toolbarViewModel.isVisibleFlow;
        NavbarTestBadgeUpdater badgeUpdater = new NavbarTestBadgeUpdater(toolbarBinding, null);
        ViewModelBinderUtilsKt.collectIn(isVisibleFlow, coroutineScope, badgeUpdater);
    }

    @Override
    public final Koin getKoin() {
        return GlobalContext.INSTANCE.get();
    }

    /**
     * Configuration of the toolbar's navigation button, menu items and theme.
     */
    public static final class ToolbarConfiguration {
        /**
         * May be null; hashCode counts a null action as 0, and areEqual in equals compares nulls
         * without throwing.
         */
        public final NavigationAction navigationAction;
        public final List<MenuItemModel> menuItemViewModels;
        public final ToolbarConfig topNavigationBarTheme;
        public final boolean showNavigationButton;

        public ToolbarConfiguration(
                NavigationAction navigationAction,
                List<MenuItemModel> menuItemViewModels,
                ToolbarConfig topNavigationBarTheme,
                boolean showNavigationButton) {
            // A null item list throws here, so equals and hashCode can use the list without null
            // checks.
            Intrinsics.checkNotNullParameter(menuItemViewModels, "menuItemViewModels");
            this.navigationAction = navigationAction;
            this.menuItemViewModels = menuItemViewModels;
            this.topNavigationBarTheme = topNavigationBarTheme;
            this.showNavigationButton = showNavigationButton;
        }

        @Override
        public final boolean equals(Object other) {
            // The same reference is equal at once; areEqual below compares the nullable fields
            // without throwing on null.
            if (this == other) {
                return true;
            }
            if (!(other instanceof ToolbarConfiguration)) {
                return false;
            }
            ToolbarViewModelBinder.ToolbarConfiguration that = (ToolbarViewModelBinder.ToolbarConfiguration) other;
            NavigationAction actionA = navigationAction;
            NavigationAction actionB = that.navigationAction;
            if (!Intrinsics.areEqual(actionA, actionB)) {
                return false;
            }
            List<MenuItemModel> modelsA = this.menuItemViewModels;
            List<MenuItemModel> modelsB = that.menuItemViewModels;
            if (!Intrinsics.areEqual(modelsA, modelsB)) {
                return false;
            }
            ToolbarConfig configA = topNavigationBarTheme;
            ToolbarConfig configB = that.topNavigationBarTheme;
            if (!Intrinsics.areEqual(configA, configB)) {
                return false;
            }
            return showNavigationButton == that.showNavigationButton;
        }

        /**
         * Equal objects always hash alike, because equals and hashCode read the same four fields.
         */
        @Override
        public final int hashCode() {
            NavigationAction navigationAction = this.navigationAction;
            // Worked example: a null action and a null theme each add 0, so with list hash h and
            // the flag set to true the result is 961 * h + 1231, since Boolean.hashCode(true) is
            // 1231.
            int result = (navigationAction != null ? navigationAction.hashCode() : 0) * 31;
            List<MenuItemModel> menuItemViewModels = this.menuItemViewModels;
            result = (menuItemViewModels.hashCode() + result) * 31;
            ToolbarConfig theme = topNavigationBarTheme;
            result = (result + (theme != null ? theme.hashCode() : 0)) * 31;
            boolean showButton = showNavigationButton;
            return Boolean.hashCode(showButton) + result;
        }

        @Override
        public final String toString() {
            return "ToolbarConfiguration(navigationAction=" + navigationAction + ", menuItemViewModels=" + menuItemViewModels + ", topNavigationBarTheme=" + topNavigationBarTheme + ", showNavigationButton=" + showNavigationButton + ")";
        }
    }
}
