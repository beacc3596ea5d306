package screen

import app.api.SiteConfigResponse
import app.content.ContentRequest
import app.modal.MappingFlow
import app.pipeline.ContentPipeline
import app.stack.ContentState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import theme.SiteTheme

/**
 * What the modal dialog shows: the page on top of its pipeline's stack, the site's toolbar style,
 * whether a page is loading, and the stack's navigation.
 */
class ModalScreen(
    val pipeline: ContentPipeline,
    siteConfigs: Flow<SiteConfigResponse?>,
) {
    val toolbarConfig: Flow<SiteTheme?> = MappingFlow(siteConfigs)

    /** Set by the renderer while a request is fetched. */
    val pageState = MutableStateFlow<PageState?>(null)

    val page = Page(pipeline.contentStack.state, pipeline.contentStack::isStillShown)

    val navigator = Navigator(pipeline)

    /** The navigator, under the name the error retry reads the stack depth from. */
    val navigation: Navigator
        get() = navigator

    /** Where requests for the dialog are handed in: they go on top of its stack. */
    val contentRequests
        get() = pipeline.contentRequests

    class PageState(val isLoading: Boolean)

    class Page(state: StateFlow<ContentState>, stillShown: (ContentState) -> Boolean) {
        /**
         * The request on top, each time the stack changes. The empty stack the dialog starts with
         * is skipped; once a page was shown, null means the stack was emptied. A request taken off the top
         * while the page below stays shown (a hand-off, a failed link) loads nothing.
         */
        val content: Flow<ContentRequest?> = state.filter { !stillShown(it) }.map { it.contentRequest }.dropWhile { it == null }
    }

    class Navigator(private val pipeline: ContentPipeline) {
        val currentEntry: StateFlow<ContentState> = pipeline.contentStack.state
        val backStack = BackStack(pipeline.contentStack.stackSize)

        /** Pops the page on top; the modal's stack may empty, which closes the dialog. */
        fun back() {
            pipeline.contentStack.handleBackPress()
        }
    }

    class BackStack(val size: StateFlow<Int>) {
        val depth: StateFlow<Int>
            get() = size
    }
}
