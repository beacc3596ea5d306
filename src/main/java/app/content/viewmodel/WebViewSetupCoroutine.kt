/*
 * Listens to the view model's stream of finished-page updates and, for an update about the page
 * this model shows while its tab is visible, shows a modal dialog that offers to reload that page.
 * run() suspends while it collects, and each update goes through emitState.
 */
package app.content.viewmodel

import app.modal.ModalDialog
import app.modal.ReloadModalAction
import com.pyxismobile.iUSF2.ui.activity.R
import kotlinx.coroutines.flow.FlowCollector
import tordelor.network.PageFinished

internal class WebViewSetupCoroutine(private val viewModel: WebViewViewModel) {
    suspend fun run() {
        viewModel.updatedContentRequests.collect(WebViewStateCollector(viewModel))
    }

    class WebViewStateCollector(private val viewModel: WebViewViewModel) : FlowCollector<PageFinished> {
        override suspend fun emit(value: PageFinished) = emitState(value)

        suspend fun emitState(value: PageFinished) {
            // Every web view's model hears of every changed page; the one showing it, in the tab
            // shown, tells of it.
            if (value.url != viewModel.pageContent.url || !viewModel.isShown()) return
            // The dialog's single reload button gets both this model and the finished page for its
            // action.
            val buttons = ModalDialog.Button(viewModel.resourceProvider.getString(R.string.reload), ReloadModalAction(viewModel, value))
            val message = viewModel.resourceProvider.getString(R.string.updateScreen)
            val config = ModalDialog.Config(message, icon = ModalDialog.Icon.Default, button = buttons)
            // The handle returned by show is stored in progressDialog, replacing any earlier one.
            viewModel.progressDialog = viewModel.transientMessages.show(config)
        }
    }
}
