package app.communicate

import androidx.lifecycle.ViewModel
import app.communicate.viewmodel.CommunicateMessageViewModel
import app.resources.ResourceProvider
import communicate.CommunicateService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * The site's communicate messages as the screen shows them: one view model per message, whose age
 * label is worked out again each minute. Until the site answers, the messages fetched last. The
 * messaging page shows one (nativecontent.NativeContentHelper, CommunicateMessagesBinder). The page
 * shown again keeps this one (EntryPointDependenciesImpl.NativeViewModelCreator), which then asks
 * the site again ([askAgain]): its tab chosen again shows the messages sent since.
 */
class CommunicateMessages(
    scope: CoroutineScope,
    service: CommunicateService,
    resourceProvider: ResourceProvider,
) : ViewModel() {
    private val asks = MutableStateFlow(0)

    @OptIn(ExperimentalCoroutinesApi::class)
    val viewModels: StateFlow<List<CommunicateMessageViewModel>> = asks.flatMapLatest { service.messages }
        .map { messages -> messages.map { CommunicateMessageViewModel(it, resourceProvider) } }
        .stateIn(scope, SharingStarted.Eagerly, service.lastMessages.map { CommunicateMessageViewModel(it, resourceProvider) })

    /** Asks the site's messages again; a failed ask leaves those shown. */
    fun askAgain() {
        asks.value += 1
    }
}
