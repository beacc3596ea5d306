package bottomnavigation

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import theme.TabBarConfig

/**
 * What the bottom navigation slot of the screen shows. The slot is empty while the root view
 * model holds none.
 */
class BottomNavigationViewModel(
    /** One title per tab, in bar order. */
    val tabTitles: List<String>,
    /** The tab the bar marks as chosen (the active pipeline's index). */
    val selectedIndex: StateFlow<Int>,
    /** The site's tab bar colours, as they come. */
    val colors: Flow<TabBarConfig>,
    private val onTabSelected: (Int) -> Unit,
) : ViewModel() {

    /** A tab chosen in the bar, also when it is chosen again. */
    fun selectTab(index: Int) = onTabSelected(index)
}
