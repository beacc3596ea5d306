package app.content.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import theme.BrowserControlsConfig
import theme.SiteTheme

/** The browser bar's part of each site theme the host sends, once per change of that part. */
class HostEventFilter(private val siteThemes: Flow<SiteTheme>) : Flow<BrowserControlsConfig> {
    override suspend fun collect(collector: FlowCollector<BrowserControlsConfig>) {
        siteThemes.map { it.browserControlsConfig }.distinctUntilChanged().collect(collector)
    }
}
