/*
 * Inflates, via the content frame, the layout matching the view model's type, then binds it with a
 * binder looked up by class; invoke suspends until the binder's work finishes.
 */
package app.content.viewmodel

import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import app.content.viewbinding.ViewModelBinder
import app.content.viewbinding.inflate
import app.databinding.ScreenBinding
import kotlinx.coroutines.coroutineScope

class ScreenBindingCollector(
    private val binding: ScreenBinding,
    private val screenBinder: ContentBinder,
) {
    suspend operator fun invoke(viewModel: ViewModel?) {
        // A null view model leaves the frame untouched.
        viewModel ?: return
        val inflatedBinding = when (viewModel) {
            is SplashViewModel -> binding.contentFrame.inflate(splashInflater)
            is TabbedContentViewModel -> binding.contentFrame.inflate(tabbedContentInflater)
            is ViewModelListHolder -> binding.contentFrame.inflate(contentInflater)
            else -> null
        }
        // Unrecognised view model types inflate nothing and skip binding entirely.
        inflatedBinding?.also {
            // coroutineScope hands the binder a scope and keeps invoke suspended until every
            // coroutine the binder launches completes.
            coroutineScope {
                // Look up the binder registered for the view model's class and bind the inflated layout to it
                val binderFactory = screenBinder.binderFactory
                val viewModelClass = viewModel.javaClass
                // Lookup uses the exact runtime class, so a subclass without its own entry throws.
                val createBinder = binderFactory.binders[viewModelClass]
                    ?: throw Exception("Unhandled ViewModel type: $viewModelClass, actual ViewModel: $viewModel")
                @Suppress("UNCHECKED_CAST")
                val binder = createBinder() as ViewModelBinder<ViewBinding, ViewModel>
                binder.bind(
                    scope = this,
                    contentBinding = it,
                    viewModel = viewModel
                )
                // Requests insets again so the newly bound views receive them.
                ViewCompat.requestApplyInsets(it.root)
            }
        }
    }
}
