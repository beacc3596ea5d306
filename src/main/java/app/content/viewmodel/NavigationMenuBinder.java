package app.content.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.RecyclerView;

import activity.SwitchBinder;
import app.databinding.NavigationMenuBinding;
import app.menu.NavigationMenuAdapter;
import app.menu.RecyclerViewSetup;
import app.viewbinding.BinderFactory;
import app.viewbinding.ViewModelBinderUtilsKt;
import b2.ViewBinding;
import ca.CoroutineScope;
import t9.Intrinsics;
import t9.Reflection;

/**
 * Binds NavigationMenuViewModel to NavigationMenuBinding. It sets up the background state, then
 * the menu adapter, then the item list.
 */
public final class NavigationMenuBinder implements BinderFactory {

    @Override
    public final void bind(CoroutineScope coroutineScope, ViewBinding binding, ViewModel viewModel) {
        NavigationMenuBinding navigationBinding = (NavigationMenuBinding) binding;
        NavigationMenuViewModel navViewModel = (NavigationMenuViewModel) viewModel;
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        Intrinsics.checkNotNullParameter(navigationBinding, "binding");
        Intrinsics.checkNotNullParameter(navViewModel, "viewModel");
        ViewModelBinderUtilsKt.observeLatestIn(navViewModel.backgroundState, coroutineScope, new NavigationMenuBackgroundCollector(navigationBinding, null));
        SwitchBinder switchBinder = new SwitchBinder(coroutineScope, 4);
        // The adapter is looked up by class from the component, with switchBinder as the lookup
        // parameter.
        NavigationMenuAdapter adapter = (NavigationMenuAdapter) ((Object) this instanceof od.b_2 ? ((od.b_2) (Object) this).a()
                : ((xd.b_2) od.a_2.a_3.a().d).b).a(switchBinder, Reflection.getOrCreateKotlinClass(NavigationMenuAdapter.class));
        RecyclerView recyclerView = navigationBinding.navigationMenuItems;
        Intrinsics.checkNotNullExpressionValue(recyclerView, "navigationMenuItems");
        // The adapter is attached before menuItems is collected, so the first emitted list already
        // has a RecyclerView to show in.
        RecyclerViewSetup.attach(recyclerView, adapter);
        ViewModelBinderUtilsKt.observeLatestIn(navViewModel.menuItems, coroutineScope, new NavigationMenuLoadingUpdate(navigationBinding, adapter, null));
    }

    @Override
    public final q4.r_2 c() {
        return od.a_2.a_3.a();
    }
}
