package stack

import app.content.ContentRequest
import app.content.ContentTabConfiguration
import app.pipeline.ContentPipeline
import app.stack.ContentStackViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Builds pipelines: a fresh content stack from [viewModelFactory] (the app's createContentStack),
 * wrapped with the tab's root link. The request handlers and view-model lookups are held for the
 * ones that run the pipelines' requests: [contentRequestHandlerFactory] gives a tab's stack the
 * handlers of its links, [modalRequestHandlerFactory] the modal dialog's stack.
 */
class ContentStackBuilder(
    val scope: CoroutineScope,
    val viewModelFactory: (Boolean, String?) -> ContentStackViewModel,
    val contentRequestHandlerFactory: ((ContentStackViewModel) -> Any?)?,
    val modalRequestHandlerFactory: ((ContentStackViewModel) -> Any?)?,
    val contentRequestViewModelLookup: Any?,
) {
    constructor(
        scope: CoroutineScope,
        viewModelFactory: (Boolean, String?) -> ContentStackViewModel,
    ) : this(scope, viewModelFactory, null, null, null)

    /**
     * A tab's pipeline: its stack keeps a root page, so back stops at the root. Requests the page
     * sends elsewhere go to [owner].
     */
    fun createPipeline(tab: ContentTabConfiguration, owner: (ContentRequest) -> Unit): ContentPipeline =
        ContentPipeline(tab.rootUrl, viewModelFactory(false, tab.id), owner)
}
