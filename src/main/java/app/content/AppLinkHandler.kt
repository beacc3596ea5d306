package app.content

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import app.api.HelloApiResponse
import app.api.TabInfo
import app.api.Tabbed
import app.login.LoginState
import kgourl.KgoUrl

public class AppLinkHandler(
    private val coroutineScope: CoroutineScope,
    private val hello: StateFlow<HelloApiResponse?>,
    private val loginRequestState: Flow<LoginState>,
    public val tabFlow: Flow<Unit>,
    public val onResult: (Int?, Tab) -> Unit,
) {
    public suspend fun getMessagingTabIndex(): Int? {
        // Suspends until login has started or fetched JSON. Conflation and de-duplication skip
        // stale or repeated states.
        loginRequestState.conflate().distinctUntilChanged().filter {
            it is LoginState.Started ||
                it is LoginState.FetchedJson
                // A log-in already done when the link comes is never started again: it counts too.
                || it is LoginState.Finished
        }.first()
        // Waits for the first non-null hello response.
        val tabConfiguration: TabInfo = hello.filterNotNull().first().tabConfiguration
        if (tabConfiguration is Tabbed) {
            // Waits for one tab emission before searching.
            tabFlow.first()
            var targetIndex = -1
            for ((index, tabInfo) in tabConfiguration.tabInfos.withIndex()) {
                if (tabInfo.id == "messaging") {
                    targetIndex = index
                    break
                }
            }
            // Only the first tab with id "messaging" counts. No match, or a configuration that is
            // not a Tabbed, returns null.
            if (targetIndex >= 0) {
                return targetIndex
            }
        }
        return null
    }

    /** The screen's scope; links from intents are opened in it. */
    public val scope: CoroutineScope
        get() = coroutineScope

    /**
     * Opens [tab]: a messaging app link first switches to the Messaging tab; the request then goes
     * to the active tab through [onResult].
     */
    public suspend fun navigate(link: KgoUrl, tab: Tab) {
        AppLinkHandleJob(this, link, tab).run()
    }
}
