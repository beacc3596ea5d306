/*
 * Works out a tab index for an app link, then always reports it, with the tab, through the owner's
 * callback.
 */
package app.content

import kgourl.KgoUrl

class AppLinkHandleJob(
    private val owner: AppLinkHandler,
    private val link: KgoUrl,
    private val tab: Tab,
) {
    public suspend fun run() {
        var index: Int? = null
        val scheme = link.toUrlString()
        // This is a prefix match on the whole URL string; other links report a null index.
        if (scheme != null && scheme.startsWith("tordelor_messaging")) {
            index = owner.getMessagingTabIndex()
        }
        owner.onResult(index, tab)
    }
}
