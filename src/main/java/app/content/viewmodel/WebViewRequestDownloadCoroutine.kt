/*
 * Passes a URL straight to the view model's makeDownloadRequest, adding nothing else.
 */
package app.content.viewmodel

internal suspend fun WebViewRequestDownloadCoroutine(viewModel: WebViewViewModel, url: String) {
    viewModel.makeDownloadRequest(url)
}
