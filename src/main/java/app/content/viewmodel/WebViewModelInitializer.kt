/*
 * Starts two coroutines in the given scope that watch the web view model's LiveData as flows: one
 * passes each titleState value to action while predicate holds for source, the other copies back,
 * forward and title state from each page history into the control view model.
 */
package app.content.viewmodel

import androidx.lifecycle.asFlow
import app.content.web.WebStateSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class WebViewModelInitializer(
    private val webViewModel: WebViewViewModel,
    private val predicate: (WebStateSource) -> Boolean,
    private val source: WebStateSource,
    private val action: suspend (String) -> Unit,
    private val binding: InternalBrowserControlViewModel
) {
    operator fun invoke(scope: CoroutineScope) {
        scope.launch {
            webViewModel.titleState.asFlow().collect { url ->
                if (predicate(source)) {
                    action(url)
                }
            }
        }
        scope.launch {
            webViewModel.pageHistory.asFlow().collect { webPageState ->
                binding.canGoBack.value = webPageState.canGoBack()
                binding.canGoForward.value = webPageState.canGoForward()
                binding.pageTitle.value = webPageState.title()
            }
        }
    }
}
