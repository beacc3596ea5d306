package app.content.viewmodel

import kotlinx.coroutines.flow.Flow
import theme.BrowserControlsConfig

/** The browser bar of a web page, following the host's theme. */
@Suppress("FunctionName")
fun HostEventRelay(theme: Flow<BrowserControlsConfig>): InternalBrowserControlViewModel =
    InternalBrowserControlViewModel(theme)
