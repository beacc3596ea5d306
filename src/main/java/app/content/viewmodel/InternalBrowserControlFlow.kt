package app.content.viewmodel

/** The content setup's name for the browser bar's updater, [WebViewModelInitializer]. */
typealias InternalBrowserControlFlow = WebViewModelInitializer
