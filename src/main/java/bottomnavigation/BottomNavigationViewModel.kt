package bottomnavigation

import androidx.lifecycle.ViewModel

/**
 * What the bottom navigation slot of the screen shows. The slot is empty while the root view
 * model holds none.
 */
class BottomNavigationViewModel : ViewModel()
