/*
 * Finds a binder by the browser bar view model's runtime class in the registry the container
 * binder holds, creates it, and binds the bar's binding to that view model.
 */
package app.content.viewmodel

import app.databinding.InternalBrowserControlBinding
import app.viewbinding.ViewModelRegistry
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Binds a web page's browser bar with the binder the registry has for its view model. */
class InternalBrowserBindJob(
    private val binder: WebViewContainerBinder,
    private val viewModel: WebContentViewModel,
    private val scope: CoroutineScope,
    private val binding: InternalBrowserControlBinding,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val controlViewModel = viewModel.browserControlViewModel
        // The cast throws if serviceLazy holds anything other than a ViewModelRegistry.
        val registry = binder.serviceLazy.value as ViewModelRegistry
        // Looked up by exact class, so a subclass without its own entry throws.
        val viewBinder = registry.binders[controlViewModel.javaClass]?.invoke()
            ?: throw Exception("Unhandled ViewModel type: ${controlViewModel.javaClass}")
        // Binds in the scope given at construction, not the one invoke receives.
        viewBinder.bind(scope, binding, controlViewModel)
    }
}
