package nativecontent

import app.communicate.CommunicateMessages
import app.resources.ResourceProvider
import com.pyxismobile.iUSF2.ui.activity.R
import communicate.CommunicateService
import content.ContentSource

/**
 * The site's messaging page (the module the app link's "messaging" tab shows) is drawn by the app:
 * the communicate messages, each with its age label, instead of the page's web content.
 */
class NativeContentHelper(
    private val communicateService: CommunicateService,
    private val resourceProvider: ResourceProvider,
) : suspend (ContentSource) -> NativeContent? {

    override suspend fun invoke(source: ContentSource): NativeContent? {
        val url = source.request.kgoUrl ?: return null
        // The module's own page only ("<site>/messaging/"); its other pages stay web content.
        if (url.isExternal() || url.path?.split('/')?.lastOrNull { it.isNotEmpty() } != MESSAGING) return null
        // The messages are asked again for the page, in the page's scope.
        val messages = CommunicateMessages(source.viewModelScope, communicateService, resourceProvider)
        return NativeContent(messages, NativeContent.Toolbar(url.title() ?: resourceProvider.getString(R.string.communicate_title)))
    }

    private companion object {
        const val MESSAGING = "messaging"
    }
}
