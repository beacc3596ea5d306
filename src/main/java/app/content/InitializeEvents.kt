package app.content

import app.pipeline.ContentPipeline
import app.stack.ContentStackViewModel
import kotlinx.coroutines.flow.StateFlow

// What the content initializer (Modo4InitializeHandler) is told to do with the tabs.

/** An event for the content initializer's tabs. */
abstract class InitializeEvent

/** The log-in outcomes among the events: AuthFailedLoginRequired, AuthSuccessLoginNotRequired, AuthSuccessLoginRequired. */
abstract class LoginState : InitializeEvent()

/** The tabs are dropped, none shown until new ones are made. */
object ClearPipelinesEvent : InitializeEvent()

/** The site's config was decoded: the tabs stay as they are. */
object SiteJsonDecoder : InitializeEvent()

/** The page shown is asked to act again (its controller's handle()). */
object ActiveContentEvent : InitializeEvent()

/** No tabs any more: one empty state, which the controller and the bottom bar show as nothing. */
suspend fun clearPipelines(manager: ContentPipelineManager) {
    manager.navigationEvents.emit(PipelineState(emptyList<ContentPipeline>(), -1))
}

/**
 * Every tab back to its root page, loaded again: its pages may have been another user's. A tab of a server left (its
 * root now a link outside) waits for the new server's tabs instead: its root would go to the browser.
 */
suspend fun resetPipelines(manager: ContentPipelineManager) {
    val pipelineState = manager.pipelineState.value as PipelineState? ?: return
    pipelineState.pipelines.filter { it.rootUrl?.isExternal() == false }.forEach { ContentPipelineManager.reloadRoot(it, true) }
}

/** The tabs' pipelines as the initializer reads them: [stack] is their state. */
class PipelineStackHolder(@JvmField val stack: StateFlow<PipelineState>)

@Suppress("UNCHECKED_CAST")
val ContentPipelineManager.stackHolder: PipelineStackHolder
    get() = PipelineStackHolder(pipelineState as StateFlow<PipelineState>)

/** The content of the tab shown, or none before the tabs exist. */
fun PipelineState.activeContent(): ContentPipeline? = currentPipeline()

/** What runs a pipeline's content: its stack. */
val ContentPipeline.controller: ContentStackViewModel
    get() = model

/** The page on top is shown again (loaded afresh), as a reload of it would. */
fun ContentStackViewModel.handle() {
    state.value.contentRequest?.let { replaceTop(it) }
}
