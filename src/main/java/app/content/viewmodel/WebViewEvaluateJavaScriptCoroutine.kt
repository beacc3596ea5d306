package app.content.viewmodel

import androidx.lifecycle.asFlow
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import utils.JavaScript

/**
 * The script is sent as JavaScript on scrollTopFlow and is evaluated by whoever collects that
 * flow.
 */
internal class WebViewEvaluateJavaScriptCoroutine(
    private val viewModel: WebViewViewModel,
    private val script: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>? = null,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // A web view runs a script in the document it shows now: before this page has finished
        // loading that is still the empty one, where the page's own objects do not exist.
        viewModel.webViewState.asFlow().first { it.loading == null }
        viewModel.scriptFlow.emit(JavaScript(script))
    }
}
