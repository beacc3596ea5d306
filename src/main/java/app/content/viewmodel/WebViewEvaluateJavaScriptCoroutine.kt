package app.content.viewmodel

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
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
        viewModel.scriptFlow.emit(JavaScript(script))
    }
}
