package app.stack

import app.content.ContentRequest
import kgourl.KgoUrl

/**
 * One snapshot of a content stack, root first. Snapshots compare by identity, so a reload that
 * puts an equal request back on top still reaches the collectors of the stack's state.
 */
class ContentState(val requests: List<ContentRequest>) {
    /** The request on top of the stack, or null for an empty stack. */
    val contentRequest: ContentRequest?
        get() = requests.lastOrNull()

    val size: Int
        get() = requests.size

    /** This snapshot as the web-content URL handler reads it: [currentUrl] is the page on top (schemes). */
    @JvmField
    val navigation: ContentState = this

    /** The link on top, or [KgoUrl.NONE] for an empty stack. */
    fun currentUrl(): KgoUrl = contentRequest?.kgoUrl ?: KgoUrl.NONE

    override fun toString(): String = "ContentState(requests=$requests)"
}
