package app.modal

import app.content.viewmodel.WebViewViewModel
import tordelor.network.PageFinished

/** The Reload button of an "updated page" notice: loads the page that changed again. */
class ReloadModalAction(
    private val viewModel: WebViewViewModel,
    private val pageFinished: PageFinished,
) : () -> Unit {
    override fun invoke() {
        viewModel.loadPage(pageFinished.url)
    }
}
