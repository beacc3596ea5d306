/*
 * Binds the navigation menu screen. The menu background follows the view model's theme. A menu
 * adapter is fetched from Koin with row parameters built on the binding's coroutine scope, then
 * attached to the menu's RecyclerView. Only after that is the menu item flow collected into the
 * adapter. Both collectors run in coroutineScope and stop when it is cancelled.
 */
package app.content.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.RecyclerView;

import app.menu.MenuRowParameters;
import databinding.NavigationMenuBinding;
import app.menu.NavigationMenuAdapter;
import app.menu.RecyclerViewSetup;
import app.viewbinding.BinderFactory;
import app.viewbinding.ViewModelBinderUtilsKt;
import androidx.viewbinding.ViewBinding;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.CoroutineScope;
import org.koin.core.Koin;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.context.GlobalContext;

public final class NavigationMenuBinder implements BinderFactory {

    @Override
    public final void bind(CoroutineScope coroutineScope, ViewBinding binding, ViewModel viewModel) {
        NavigationMenuBinding navigationBinding = (NavigationMenuBinding) binding;
        // Casts run before the null checks, so a binding or view model of the wrong type fails
        // here with ClassCastException.
        NavigationMenuViewModel navViewModel = (NavigationMenuViewModel) viewModel;
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        Intrinsics.checkNotNullParameter(navigationBinding, "binding");
        Intrinsics.checkNotNullParameter(navViewModel, "viewModel");
        ViewModelBinderUtilsKt.observeLatestIn(navViewModel.themeState, coroutineScope, new NavigationMenuBackgroundCollector(navigationBinding, null));
        // Passed to Koin as the parameters for building the adapter, which is how the adapter
        // receives this binding's scope.
        MenuRowParameters switchBinder = new MenuRowParameters(coroutineScope);
        // Uses this object's own Koin scope when it is a scope component, and Koin's root scope
        // otherwise, with no qualifier. The lookup runs again on every bind call.
        NavigationMenuAdapter adapter = (NavigationMenuAdapter) ((Object) this instanceof KoinScopeComponent ? ((KoinScopeComponent) (Object) this).getScope()
                : getKoin().getScopeRegistry().getRootScope()).get(Reflection.getOrCreateKotlinClass(NavigationMenuAdapter.class), null, switchBinder);
        RecyclerView recyclerView = navigationBinding.navigationMenuItems;
        Intrinsics.checkNotNullExpressionValue(recyclerView, "navigationMenuItems");
        // The adapter is attached before any menu items are collected for it.
        RecyclerViewSetup.attach(recyclerView, adapter);
        // The update block gets both the binding and the adapter, so each emitted item list can
        // reach the list and the other menu views.
        ViewModelBinderUtilsKt.observeLatestIn(navViewModel.menuItems, coroutineScope, new NavigationMenuLoadingUpdate(navigationBinding, adapter, null));
    }

    @Override
    public final Koin getKoin() {
        return GlobalContext.INSTANCE.get();
    }
}
