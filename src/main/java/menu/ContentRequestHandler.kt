package menu

import app.content.ContentRequest
import kotlinx.coroutines.CoroutineScope

/**
 * Where the menus' content requests go (ComponentProvider kind 10): [openInTab] puts a request in
 * the tab in front, [openInModal] shows it in the modal dialog.
 */
class ContentRequestHandler(
    @JvmField val scope: CoroutineScope,
    @JvmField val openInTab: (ContentRequest) -> Unit,
    @JvmField val openInModal: (ContentRequest) -> Unit,
)
