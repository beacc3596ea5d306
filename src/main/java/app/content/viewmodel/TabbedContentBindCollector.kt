/*
 * Rebinds the tabbed container to a given view model. It clears the root, and for a list holder it
 * inflates a content layout and runs the binder that the theme's resolver registers for the
 * holder's class.
 */
package app.content.viewmodel

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import app.viewbinding.inflate
import kotlinx.coroutines.coroutineScope
import welbemex.tordelor.databinding.ContentViewModelBinding
import welbemex.tordelor.databinding.TabbedContentBinding

class TabbedContentBindCollector(private val binding: TabbedContentBinding, private val theme: TabbedContentViewModelBinder) {
    suspend fun collect(viewModel: ViewModel?) {
        // Clearing runs before the null check, so a null view model leaves the container empty
        // instead of showing stale content.
        binding.root.removeAllViews()
        if(viewModel == null) return
        if(viewModel !is ViewModelListHolder) TODO("In TabbedContentViewModelBinder: unhandled ViewModel type: $viewModel")
        binding.root.inflate(ContentBindingInflater).let { binding ->
            coroutineScope {
                viewModel.let { viewModel ->
                    (theme.resolver.value.factories[viewModel.javaClass]?.invoke()
                        ?: throw Exception("Unhandled ViewModel type: ${viewModel.javaClass}, actual ViewModel: $viewModel")
                            ).bind(this, binding, viewModel)
                }
            }
        }

    }
    private object ContentBindingInflater: (LayoutInflater, ViewGroup, Boolean) -> ContentViewModelBinding by ContentViewModelBinding::inflate
}
