/*
 * Shows a ToolbarViewModel in the toolbar container. A null ViewModel empties the container.
 * Otherwise a ToolbarBinding is inflated there and bound by the factory that contentBinder's
 * binders return for the ViewModel's runtime class.
 */
package app.content.viewmodel

import app.viewbinding.inflate
import kotlinx.coroutines.coroutineScope
import databinding.ContentBinding
import databinding.ToolbarBinding
import toolbar.ToolbarViewModel

internal class ToolbarBinder(
	private val binding: ContentBinding,
	private val contentBinder: ContentBinder
) {

	suspend operator fun invoke(viewModel: ToolbarViewModel?) {
		with(binding) {
			if (viewModel == null) {
				toolbarContainer.removeAllViews()
				return
			}

			val toolbar = toolbarContainer.inflate(ToolbarBinding::inflate)!!
			// bind
			coroutineScope {
				with(contentBinder.lazyService.value.binders) {
					val modelType = viewModel::class.java

					// A runtime class with no factory throws instead of binding.
					when (val factory = get(modelType)) {
						null -> throw Exception("Unhandled ViewModel type: $modelType, actual ViewModel: $viewModel")
						else -> with(factory()) { bind(toolbar, viewModel) }
					}
				}
			}
		}
	}
}
