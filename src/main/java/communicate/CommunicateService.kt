package communicate

import app.api.HelloApiResponse
import app.communicate.CommunicateMessage
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest

/**
 * The site's communicate messages: asked of each site the app takes part in (its hello reply), at
 * the communicate command beside the site's hello, with [get].
 */
class CommunicateService(
    siteConfigs: Flow<HelloApiResponse>,
    private val get: suspend (CommunicateRequest) -> List<CommunicateMessage>?,
) {
    @OptIn(ExperimentalCoroutinesApi::class)
    val messages: Flow<List<CommunicateMessage>> = siteConfigs
        .map { hello -> hello.baseUrl }
        .filterNotNull()
        .distinctUntilChanged()
        .transformLatest { baseUrl ->
            // Another site's messages are none of this one's: none until it answers (a failed ask of the same site leaves them);
            // a site left while its ask is on its way gets no answer shown (its ask is given up when the next site comes).
            if (baseUrl != lastSite) emit(emptyList())
            get(CommunicateRequest(baseUrl.trimEnd('/') + COMMUNICATE_PATH))?.let { lastSite = baseUrl; emit(it) }
        }
        .onEach { lastMessages = it }

    @Volatile
    private var lastSite: String? = null

    /** The messages fetched last (at the app's start, say): a page opened later shows them at once. */
    @Volatile
    var lastMessages: List<CommunicateMessage> = emptyList()
        private set

    companion object {
        const val COMMUNICATE_PATH = "/tordelor/communicate.json"
    }
}
