package app.stack

import app.content.BackPressHandler
import app.content.ContentRequest
import app.content.ContentStackManipulation
import app.content.NavigationRequestListener
import app.content.Tab
import app.content.viewmodel.WebContentViewModel
import handler.ContentRequestHandler
import result.ContentRequestResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapNotNull

/**
 * The pages of one tab (or of the modal dialog), newest on top. A tab's stack keeps its root: back
 * pops only while more than one page is stacked. A stack that [canBeEmpty] (the modal's) also
 * gives up its last page, so its owner can close.
 */
class ContentStackViewModel(
    private val canBeEmpty: Boolean,
    val tabId: String?,
) : BackPressHandler {
    private val _state = MutableStateFlow(ContentState(emptyList()))
    @JvmField
    val state: StateFlow<ContentState> = _state.asStateFlow()

    private val _stackSize = MutableStateFlow(0)
    @JvmField
    val stackSize: StateFlow<Int> = _stackSize.asStateFlow()

    // The snapshot a handed-off or failed request leaves (keepShownPage): its top is the page still shown, not loaded again.
    @Volatile
    private var stillShown: ContentState? = null

    /** The request on top, once per change of the stack; what the pipeline loads. */
    val config: Flow<ContentRequest> = state
        .filter { it !== stillShown || run { stillShown = null; false } }
        .mapNotNull { it.contentRequest }

    /** Where requests for this stack are handed in. */
    @JvmField
    val contentRequests = ContentRequests(this)

    /** A Reset request replaces the stack; any other request is pushed on top. */
    fun push(request: ContentRequest) {
        synchronized(this) {
            val current = _state.value.requests
            val next = if (request.contentStackManipulation == ContentStackManipulation.Reset) {
                listOf(request)
            } else {
                current + request
            }
            publish(next)
        }
    }

    override fun handleBackPress(): Boolean {
        synchronized(this) {
            val current = _state.value.requests
            val minimum = if (canBeEmpty) 0 else 1
            if (current.size <= minimum) {
                return false
            }
            publish(current.dropLast(1), uncovered = current.dropLast(1).lastOrNull())
            return true
        }
    }

    /** Takes [request] off the top when its content went elsewhere (a download); the page below stays as shown. */
    fun dropHandedOff(request: ContentRequest) {
        synchronized(this) {
            val current = _state.value.requests
            if (current.size < 2 || current.last() != request) {
                // Alone on the stack after a reset (a link from outside), it gives back what the reset emptied; its top loads again.
                if (current.singleOrNull() == request) emptied.firstOrNull()?.let { restore(it) }
                return
            }
            val next = ContentState(current.dropLast(1))
            stillShown = next
            restore(next)
        }
    }

    /**
     * After [failed] could not be loaded, [shownPage] stays shown: the spinner of its pull-down (or reload) stops, and a
     * page asked from it (a link) is taken back off the stack, so Back and a pull-down are the shown page's again.
     */
    fun keepShownPage(failed: ContentRequest, shownPage: Any?) {
        val page = shownPage as? WebContentViewModel
        page?.webViewViewModel?.loadingState?.value = false
        // A page the app draws itself (the Messages tab's list) is shown for the request it was made for.
        val shownAt = page?.kgoUrl ?: nativeShown?.takeIf { it.first === shownPage }?.second?.kgoUrl
        if (shownAt != null && _state.value.requests.dropLast(1).lastOrNull()?.kgoUrl == shownAt) dropHandedOff(failed)
        // Alone on the stack after a reset (a link from outside), it gives back what the reset emptied, whose top is still shown.
        else if (shownAt != null) synchronized(this) {
            val kept = emptied.firstOrNull { _state.value.requests.singleOrNull() == failed && it.contentRequest?.kgoUrl == shownAt }
            if (kept != null) { stillShown = kept; restore(kept) }
        }
    }

    /** The page the app draws itself that this stack shows last, and the request it was made for (ContentRequestRunner). */
    @Volatile
    var nativeShown: Pair<Any, ContentRequest>? = null

    /** Names the toolbar for [nativeShown] again (ContentRequestRunner), once its tab's title is told (ActionBarState.renderInto). */
    @Volatile
    var nameNativeShown: suspend () -> Unit = {}

    /** Whether [kept] is the snapshot a hand-off or a failed link left, for a reader of [state] itself (the modal's page), which loads nothing then. */
    fun isStillShown(kept: ContentState): Boolean = kept === stillShown

    /** Puts [request] in place of the request on top (a reload), or on an empty stack. */
    fun replaceTop(request: ContentRequest) {
        synchronized(this) { publish(_state.value.requests.dropLast(1) + request) }
    }

    /** Empties the stack for a request; [kept], what it held, comes back if that request is handed off, fails or is opened elsewhere. */
    fun clear(kept: ContentState) {
        synchronized(this) { val before = emptied; publish(emptyList()); emptied = listOf(kept) + before }
    }

    // What the last reset emptied, while only the request it was emptied for has been put on the stack; newest first, then what
    // the resets before it emptied when the stack held only such a request (a link from outside before the last one's page
    // came), each put back with those older than it.
    private var emptied: List<ContentState> = emptyList()

    /** Puts back [kept], the snapshot itself: a collector that has not seen the change sees none. */
    fun restore(kept: ContentState) {
        synchronized(this) {
            // The page put back is the very one shown before: it returns to its place, as after Back.
            uncovered = kept.contentRequest
            emptied = emptied.dropWhile { it !== kept }.drop(1)
            _state.value = kept
            _stackSize.value = kept.size
        }
    }

    /** The request Back (or a snapshot put back) has just put on top again, the very one; null once anything else changes the stack. */
    @Volatile
    var uncovered: ContentRequest? = null
        private set

    private fun publish(requests: List<ContentRequest>, uncovered: ContentRequest? = null) {
        this.uncovered = uncovered
        if (_state.value.size > 0) emptied = emptyList()
        _state.value = ContentState(requests)
        _stackSize.value = requests.size
    }

    class ContentRequests(private val stack: ContentStackViewModel) {
        /**
         * The URL-scheme handlers that decide where a link goes (the app sets them for the tabs'
         * stacks): what they forward is shown in this stack; the rest they open elsewhere
         * themselves (outside the app, a download, a plug-in) or leave.
         */
        var handler: ContentRequestHandler? = null

        /**
         * What the stack's pages tell through their `webRequest` bridge (a script's navigation, a
         * form's POST), read by the stack's web content handler; set with [handler].
         */
        @JvmField
        var navigationRequestListener: NavigationRequestListener? = null

        /**
         * With [reset] the stack is emptied for the request (the handlers read it), and a request
         * not shown here leaves the stack as it was. False for a request the handlers leave to the
         * page (Ignored: a data: link), which its web view then loads itself.
         */
        @JvmOverloads
        fun submit(request: ContentRequest, reset: Boolean = false): Boolean {
            val kept = stack.state.value
            if (reset) stack.clear(kept)
            val chain = handler
            if (chain == null || request !is Tab) {
                stack.push(request)
                return true
            }
            val result = chain.handleContentRequest(request)
            if (result is ContentRequestResult.Forwarded) {
                // A link tapped again while its page is on top (still loading after the first tap)
                // keeps its one place: it loads again instead of stacking twice.
                if (!reset && kept.contentRequest == result.contentRequest) stack.replaceTop(result.contentRequest)
                else stack.push(result.contentRequest)
            } else if (reset) {
                stack.restore(kept)
            }
            return result !is ContentRequestResult.Ignored
        }
    }
}
