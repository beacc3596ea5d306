/*
 * Sends each webViewState value, read as a flow, to WebViewLoadingCollector on the main
 * dispatcher.
 */
package app.content.viewmodel

import androidx.lifecycle.asFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun WebViewStateCollector(viewModel: WebViewViewModel) {
	viewModel.webViewState.asFlow().collect {
		withContext(Dispatchers.Main) {
			WebViewLoadingCollector(it, viewModel)
		}
	}
}
