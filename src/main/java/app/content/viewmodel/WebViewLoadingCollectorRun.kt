package app.content.viewmodel

import tordelor.content.web.WebViewState

/** Runs the loading step for one page state at once; its body never suspends. */
internal fun WebViewLoadingCollector(pageContent: WebViewState?, viewModel: WebViewViewModel): Any? =
    WebViewLoadingCollector(pageContent, viewModel, null).invokeSuspend(Unit)
