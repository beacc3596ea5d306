/*
 * Maps browser control events to web page actions; invoke suspends while it collects the control
 * view model's events, so it keeps handling them for as long as its coroutine runs.
 */
package app.content.viewmodel

import app.content.viewmodel.InternalBrowserControlViewModel.ControlEvent
import tordelor.content.web.NullWebPageState

class InternalBrowserControlCollector(
    private val creator: InternalBrowserControlViewModel,
    private val webViewModel: WebViewViewModel,
    private val urlHandler: ScreenDependencies,
) {
    suspend operator fun invoke() {
        creator.events.collect { event ->
            val webPageState = webViewModel.pageHistory.value ?: NullWebPageState
            when (event) {
                ControlEvent.BACK -> webPageState.goBack()
                ControlEvent.NAVIGATE -> webViewModel.webViewState.value?.url?.let {
                    urlHandler.onUrlChanged(it)
                }

                ControlEvent.FORWARD -> webPageState.goForward()
                ControlEvent.RELOAD -> webPageState.reload()
            }
        }
    }
}
