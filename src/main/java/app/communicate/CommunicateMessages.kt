package app.communicate

import androidx.lifecycle.ViewModel
import app.communicate.viewmodel.CommunicateMessageViewModel
import app.resources.ResourceProvider
import communicate.CommunicateService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * The site's communicate messages as the screen shows them: one view model per message, whose age
 * label is worked out again each minute. Until the site answers, the messages fetched last. The
 * messaging page shows one (nativecontent.NativeContentHelper, CommunicateMessagesBinder).
 */
class CommunicateMessages(
    scope: CoroutineScope,
    service: CommunicateService,
    resourceProvider: ResourceProvider,
) : ViewModel() {
    val viewModels: StateFlow<List<CommunicateMessageViewModel>> = service.messages
        .map { messages -> messages.map { CommunicateMessageViewModel(it, resourceProvider) } }
        .stateIn(scope, SharingStarted.Eagerly, service.lastMessages.map { CommunicateMessageViewModel(it, resourceProvider) })
}
