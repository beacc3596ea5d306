package app.pages

import app.content.viewmodel.CallingError
import app.util.Event
import tordelor.network.PageResponse

/**
 * A cached page refreshed in the background: the new content, once, for the web view showing the
 * page whose id is [siteId].
 */
class CachedPage(
    @JvmField val response: PageResponse,
    @JvmField val error: CallingError? = null,
) : Event<PageResponse>(response) {
    // A page the server gives no id is known by its address (as WebContentLoader names it).
    @JvmField
    val siteId: String? = response.site.id ?: response.page.url

    /** The new content, also for a web view bound again once the event is handled (WebViewScreenBinder). */
    @JvmField
    val page = response.page
}
