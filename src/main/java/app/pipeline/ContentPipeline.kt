package app.pipeline

import app.content.ContentRequest
import app.content.Tab
import app.stack.ContentStackViewModel
import kgourl.KgoUrl
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * One tab's content: its root link and its stack. The modal dialog's pipeline has no root.
 * [owner] hands a request to whoever owns the pipelines (links the page sends elsewhere,
 * downloads); [navigator] opens a request in this pipeline.
 */
class ContentPipeline(
    @JvmField val rootUrl: KgoUrl?,
    contentStack: ContentStackViewModel,
    @JvmField val owner: (ContentRequest) -> Unit,
) : BasePipeline(contentStack) {
    constructor(rootUrl: KgoUrl?, contentStack: ContentStackViewModel) :
        this(rootUrl, contentStack, { request -> contentStack.push(request) })

    /** The stack, as the pipeline's controller reads its requests (config). */
    val model: ContentStackViewModel
        get() = contentStack

    @JvmField
    val contentRequests: ContentStackViewModel.ContentRequests = contentStack.contentRequests

    @JvmField
    val navigator: Navigator = Navigator(contentStack)

    class Navigator(private val contentStack: ContentStackViewModel) {
        fun navigate(request: ContentRequest) {
            contentStack.push(request)
        }
    }

    /** The requests shown in this pipeline, as shown: a redirected page under its final address. */
    @JvmField
    val requests = MutableSharedFlow<ContentRequest>(extraBufferCapacity = 16)

    /** A link opened at the start before the tabs existed, and the page it became on top here (submitToPipeline). */
    @JvmField
    var startLink: Pair<ContentRequest, ContentRequest?>? = null

    /** The request on top when it was redirected, with the final address it shows (ContentRequestRunner). */
    @JvmField
    var redirectedTop: Pair<ContentRequest, KgoUrl>? = null

    /** The address the page on top shows: the one it was redirected to, or its own. */
    fun shownAt(): KgoUrl? {
        val top = contentStack.state.value.contentRequest
        // An equal request (the same page reached again shares the first one's source) was redirected alike.
        return redirectedTop?.takeIf { it.first == top }?.second ?: top?.kgoUrl
    }

    init {
        (delegate as PipelineLinks).shownAt = ::shownAt
    }

    /**
     * Opens a tab in this pipeline and hands it back; a tab for the page on top (a reload, also
     * one at the address it was redirected to) takes its place.
     */
    @JvmField
    val tabHandler: TabHandler = TabHandler(contentStack, ::shownAt)

    class TabHandler(
        private val contentStack: ContentStackViewModel,
        private val shownAt: () -> KgoUrl?,
    ) {
        fun handle(tab: Tab): Tab {
            // After an anchor in the page the web view names it with the anchor's fragment, as a reload then asks it.
            if (shownAt()?.url?.substringBefore('#') == tab.kgoUrl.url.substringBefore('#')) {
                contentStack.replaceTop(tab)
            } else {
                contentStack.push(tab)
            }
            return tab
        }
    }

    override fun toString(): String = "ContentPipeline(rootUrl=$rootUrl, stackSize=${contentStack.stackSize.value})"
}
