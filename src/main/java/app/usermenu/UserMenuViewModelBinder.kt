package app.usermenu

import app.binding.MenuViewHolder
import app.menu.MenuRowLayouts
import app.menu.NavigationMenuAdapter
import app.menu.RecyclerViewSetup
import app.viewbinding.ViewBinder
import app.viewbinding.ViewModelRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch

/** Shows the user menu's rows in the popup's list, clear of the navigation bar. */
class UserMenuViewModelBinder : ViewBinder<MenuViewHolder, UserMenuViewModel>() {

    override fun bindTyped(coroutineScope: CoroutineScope, binding: MenuViewHolder, viewModel: UserMenuViewModel) {
        val list = binding.list
        list.setBackgroundColor(viewModel.codeTraceBounds.backgroundColor)
        list.setPadding(0, 0, 0, viewModel.margins.bottom)
        val adapter = NavigationMenuAdapter(coroutineScope, getKoin().get<ViewModelRegistry>(), MenuRowLayouts.rows)
        RecyclerViewSetup.attach(list, adapter)
        adapter.setItems(viewModel.items)
        // The rows are bound later, when the popup lays them out, in children of this scope; keep
        // it open until the popup is dismissed (PresentMenuCoroutine cancels it then).
        coroutineScope.launch { awaitCancellation() }
    }
}
