package app.modal

import app.content.ContentRequest
import app.content.Tab
import app.pipeline.ContentPipeline
import app.stack.ContentStackViewModel
import content.ContentRequestViewModelLookup
import content.ViewModelAction
import kgourl.KgoUrl
import stack.ContentStackBuilder
import timber.log.Timber
import app.content.request.ContentRequestEvent

// How the presenter builds the modal's pipeline from the app's ContentStackBuilder.

/** The builder's stack factory (createContentStack), called by what it makes. */
fun ((Boolean, String?) -> ContentStackViewModel).create(canBeEmpty: Boolean, tabId: String?): ContentStackViewModel =
    invoke(canBeEmpty, tabId)

/**
 * A stack as the modal's pipeline drives it: [controller] is the stack; [history] takes the links its
 * pages send elsewhere, through the stack's handlers as a tab's do.
 */
class RequestStack(val controller: ContentStackViewModel) {
    val history: (ContentRequest) -> Unit = { request -> controller.contentRequests.submit(request) }
}

val ContentStackBuilder.requestStackFactory: (ContentStackViewModel) -> RequestStack
    get() = ::RequestStack

/** A pipeline over [contentStack]; the modal's has no root link. */
fun ContentStackBuilder.createPipeline(contentStack: ContentStackViewModel, rootUrl: KgoUrl?): ContentPipeline =
    ContentPipeline(rootUrl, contentStack)

/**
 * The request on top of the modal's stack, each time it changes: when the builder holds a lookup,
 * the request's source is made ready (its view models then outlive the dialog's view).
 */
fun ContentStackBuilder.onContentRequest(pipeline: ContentPipeline, lookup: Any?, request: ContentRequest?) {
    if (request == null) return
    Timber.d("Modal pipeline $pipeline shows $request")
    (lookup as? ContentRequestViewModelLookup)?.find(request)
}

/**
 * Runs [ViewModelAction]s on the lookup (the modal dialog's own). A refresh drops the kept sources,
 * so each page builds its view models afresh when it is loaded next.
 */
val ContentRequestViewModelLookup.getRefreshViewModel: suspend (ViewModelAction) -> Unit
    get() = { action ->
        when (action) {
            ViewModelAction.ViewModelRefreshAction -> events.emit(ContentRequestEvent.PipelinesChanged)
        }
    }

/** What the presenter logs of a request: the address it was asked for. */
class RequestInfo(private val request: ContentRequest) {
    fun url(): String = (request as? Tab)?.requestParams?.url ?: request.kgoUrl.url
}

fun ContentRequest.siteRequestInfo(): RequestInfo = RequestInfo(this)
