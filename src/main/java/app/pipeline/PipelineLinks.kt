package app.pipeline

import app.content.Tab
import app.navigation.LinkResolver
import app.navigation.NavigationFailure
import app.navigation.NavigationResult
import app.stack.ContentStackViewModel
import kgourl.KgoUrl

/**
 * A link followed in a pipeline's page opens in the pipeline, except one into the page on top,
 * which differs from it by its fragment only.
 */
class PipelineLinks(private val contentStack: ContentStackViewModel) : LinkResolver.Delegate {
    /** The address the page on top shows, which a redirect makes another than its request's. */
    var shownAt: () -> KgoUrl? = { contentStack.state.value.contentRequest?.kgoUrl }

    override fun resolve(tab: Tab): NavigationResult {
        val top = shownAt()?.url?.substringBefore('#')
        val target = tab.kgoUrl.url
        return if ('#' in target && target.substringBefore('#') == top) {
            NavigationResult.Rejected(tab, NavigationFailure.SamePage)
        } else {
            NavigationResult.Accepted(tab)
        }
    }
}
