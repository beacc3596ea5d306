/*
 * Shows a ViewModel in the bottom navigation container. A null ViewModel empties the container.
 * Otherwise a binding is inflated there and bound by a factory that is looked up with the
 * ViewModel's runtime class.
 */
package app.content.viewmodel

import app.viewbinding.inflate
import kotlinx.coroutines.coroutineScope
import databinding.BottomNavigationViewModelBinding
import databinding.ContentBinding
import bottomnavigation.BottomNavigationViewModel

internal class BottomNavigationBinder(
	private val binding: ContentBinding,
	private val contentBinder: ContentBinder
) {

	suspend operator fun invoke(viewModel: BottomNavigationViewModel?) {
		with(binding) {
			if (viewModel == null) {
				bottomNavigation.removeAllViews()
				return
			}

			// The non-null assertion makes a null inflate result throw here, before any lookup.
			val bottomNavigation = bottomNavigation.inflate(BottomNavigationViewModelBinding::inflate)!!

			coroutineScope {
				with(contentBinder.lazyService.value.binders) {
					// Stores the ViewModel type
					val modelType = viewModel::class.java

					// No factory for this runtime class means an exception, and nothing is bound.
					when (val factory = get(modelType)) {
						null -> throw Exception("Unhandled ViewModel type: $modelType, actual ViewModel: $viewModel")
						else -> with(factory()) { bind(bottomNavigation, viewModel) }
					}
				}
			}
		}
	}
}
