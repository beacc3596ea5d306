package app.content.viewmodel

import androidx.lifecycle.asFlow
import app.databinding.WebViewViewModelBinding
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import web.ContentWebViewClient

/**
 * For each web view client of the page: once a page has finished loading, scrolls back to the
 * offset kept in pendingCount, which the bind could not restore before the page had a height.
 */
class SiteStateCollector(
    private val viewModel: WebViewViewModel,
    @Suppress("UNUSED_PARAMETER") scope: CoroutineScope,
    private val binding: WebViewViewModelBinding,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (ContentWebViewClient) -> Unit {
    override suspend fun invoke(client: ContentWebViewClient) {
        client.pageState.asFlow().collect { state ->
            if (state.loading == null) {
                binding.webView.scrollY = viewModel.pendingCount
            }
        }
    }
}
