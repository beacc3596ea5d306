package app.content.viewmodel

import utils.JavaScript

/**
 * The script is sent as JavaScript on scrollTopFlow and is evaluated by whoever collects that
 * flow.
 */
internal suspend fun WebViewEvaluateJavaScriptCoroutine(viewModel: WebViewViewModel, script: String) {
    viewModel.scrollTopFlow.emit(JavaScript(script))
}
