package navigation

import kgourl.KgoUrl
import toolbar.ToolbarViewModel
import tordelor.network.HttpRequestParams

/** The screen's link handler is the app's one AppLinkHandler. */
typealias LinkHandler = app.content.AppLinkHandler

/** A tab to open is a content request for a web page. */
typealias Tab = app.content.Tab

/**
 * A tab for a link opened from outside the app. Its toolbar listens for the page's updates, so it
 * rides as the request's callback; the page is fetched with a plain GET.
 */
fun Tab(internalLink: KgoUrl, toolbarViewModel: ToolbarViewModel): Tab =
    Tab(internalLink, HttpRequestParams(internalLink.url), null, toolbarViewModel)

/** Whether [this] is a link opened from outside the app (made by the function above, its toolbar the callback). */
val Tab.isFromOutside: Boolean
    get() = callback is ToolbarViewModel
