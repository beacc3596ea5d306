/*
 * Looks up, when the job runs, the binder registered for the exact runtime class of the page's web
 * view model, and binds that model to the web view layout in the scope given at construction.
 */
package app.content.viewmodel

import app.databinding.WebViewViewModelBinding
import app.viewbinding.ViewModelRegistry
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Binds a web page's web view with the binder the registry has for its view model. */
class WebContentBindJob(
    private val binder: WebViewContainerBinder,
    private val viewModel: WebContentViewModel,
    private val scope: CoroutineScope,
    private val binding: WebViewViewModelBinding,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val webViewViewModel = viewModel.webViewViewModel
        val registry = binder.serviceLazy.value as ViewModelRegistry
        // Only an exact class match is found; an unregistered class throws here before anything is
        // bound.
        val viewBinder = registry.binders[webViewViewModel.javaClass]?.invoke()
            ?: throw Exception("Unhandled ViewModel type: ${webViewViewModel.javaClass}")
        viewBinder.bind(scope, binding, webViewViewModel)
    }
}
