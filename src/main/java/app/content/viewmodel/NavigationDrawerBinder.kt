/*
 * Binds a NavigationMenuViewModel into the drawer of the content layout and keeps the drawer and
 * the ViewModel in step both ways. A null ViewModel empties the menu container. Otherwise the menu
 * binding is inflated and a drawer listener copies the drawer's open state into isOpening. A
 * factory chosen by runtime class then binds the menu. Last, observers launched in the same
 * coroutine scope open or close the drawer from isOpening and set its lock mode from
 * navigationEnabled.
 */
package app.content.viewmodel

import androidx.drawerlayout.widget.DrawerLayout
import app.viewbinding.inflate
import app.viewbinding.observeLatestIn
import kotlinx.coroutines.coroutineScope
import databinding.ContentBinding
import databinding.NavigationMenuViewModel2Binding
import drawer.DrawerListener
import drawer.addDrawerListener

internal class NavigationDrawerBinder(
	private val binding: ContentBinding,
	private val contentBinder: ContentBinder
) {
	suspend operator fun invoke(viewModel: NavigationMenuViewModel?) {
		with(binding) {
			if (viewModel == null) {
				navigationMenuContainer.removeAllViews()
				return
			}

			val menu = navigationMenuContainer.inflate(NavigationMenuViewModel2Binding::inflate)!!

			// Drawer gestures reach the ViewModel through this listener, so isOpening also
			// reflects opens and closes made by the user.
			navigationDrawer.addDrawerListener(object : DrawerListener {
				override fun onDrawerOpenChanged(open: Boolean) {
					viewModel.isOpening.value = open
				}
			})

			coroutineScope {
				with(contentBinder.lazyService.value.binders) {
					// Stores the ViewModel type
					val modelType = viewModel::class.java

					// Binding comes before the observers start, so an unhandled type throws before
					// any drawer state is changed.
					when (val factory = get(modelType)) {
						null -> throw Exception("Unhandled ViewModel type: $modelType, actual ViewModel: $viewModel")
						else -> with(factory()) { bind(menu, viewModel) }
					}

					// Listen to open state of the menu
					viewModel.isOpening.observeLatestIn(this@coroutineScope) { isOpening ->
						if (isOpening!!) {
							// The drawer edge comes from the layout's foregroundGravity for both
							// opening and closing.
							navigationDrawer.openDrawer(navigationDrawer.foregroundGravity)
						} else {
							navigationDrawer.closeDrawer(navigationDrawer.foregroundGravity)
						}
					}
					// Unlocks the drawer when true, locks it closed otherwise
					viewModel.navigationEnabled.observeLatestIn(this@coroutineScope) {
						navigationDrawer.setDrawerLockMode(
							if (it) {
								DrawerLayout.LOCK_MODE_UNLOCKED
							} else {
								DrawerLayout.LOCK_MODE_LOCKED_CLOSED
							}
						)
					}
				}
			}
		}
	}
}
