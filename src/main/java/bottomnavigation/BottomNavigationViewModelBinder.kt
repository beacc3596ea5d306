package bottomnavigation

import android.content.res.ColorStateList
import android.view.Menu
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import app.viewbinding.BinderFactory
import app.viewbinding.itemReselections
import app.viewbinding.itemSelections
import databinding.BottomNavigationViewModelBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/** Shows the tabs of a BottomNavigationViewModel as the bar's items; the item id is the tab's index. */
class BottomNavigationViewModelBinder : BinderFactory {

    override fun bind(coroutineScope: CoroutineScope, binding: ViewBinding, viewModel: ViewModel) {
        val bar = (binding as BottomNavigationViewModelBinding).bottomNavigation
        val model = viewModel as BottomNavigationViewModel
        bar.menu.clear()
        // The bar holds five items at most, as many as there are pipelines.
        model.tabTitles.take(bar.maxItemCount).forEachIndexed { index, title ->
            bar.menu.add(Menu.NONE, index, index, title)
        }
        coroutineScope.launch {
            model.selectedIndex.collect { index ->
                // Checked as selectedItemId would be, without a report to the listener: a report read later could
                // not be told from a tab the user chose meanwhile.
                bar.menu.findItem(index)?.isChecked = true
            }
        }
        // The site's colours: the chosen tab's, the other tabs', the bar's.
        model.colors.onEach { colors ->
            val items = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()), intArrayOf(colors.selectedItemColor, colors.unselectedItemColor))
            bar.itemIconTintList = items
            bar.itemTextColor = items
            bar.setBackgroundColor(colors.backgroundColor)
        }.launchIn(coroutineScope)
        // Marking the active tab above reports nothing: every selection is a choice.
        merge(
            bar.itemSelections(),
            bar.itemReselections(),
        )
            .onEach { item -> model.selectTab(item.itemId) }
            .launchIn(coroutineScope)
    }
}
