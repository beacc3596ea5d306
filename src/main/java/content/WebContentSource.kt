package content

import app.content.Tab
import app.content.viewmodel.WebContentViewModel
import kotlinx.coroutines.CoroutineScope

/** A web page being shown: its tab, and the view model of the content shown for it last. */
class WebContentSource(
    @JvmField val tab: Tab,
    scope: CoroutineScope,
) : ContentSource(tab, scope) {
    var webContentViewModel: WebContentViewModel? = null
}
