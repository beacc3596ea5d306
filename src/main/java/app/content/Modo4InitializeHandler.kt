/*
 * Handles one initialize event in a fixed order. It first dismisses any fallback modal. It then
 * sets every pending registry item's flag under the shared lock. Finally it dispatches on the
 * event type to clear or reset pipelines, apply fallback tabs, continue a login, or pass the event
 * to the active content's controller.
 */
package app.content

import kotlinx.coroutines.launch
import kgourl.ApiConfig

class Modo4InitializeHandler(
    private val owner: Modo4ContentInitializer,
) {
    public suspend fun handle(event: InitializeEvent?) {
        val journalSubscription = owner.fallbackModalPresenter
        val fragment = journalSubscription.fragment
        fragment?.dismiss()
        journalSubscription.fragment = null

        // The flag is true for every event except SiteJsonDecoder, and a null event also gives
        // true.
        val fetchedPipeline = event !is SiteJsonDecoder
        val sharedState = owner.pendingLock
        // The flag is written under the pending lock, and a null item list is skipped.
        synchronized(sharedState) {
            val items = sharedState.registry.items()
            if (items != null) {
                for (item in items) {
                    item.flag = fetchedPipeline
                }
            }
        }

        // SiteJsonDecoder stops here after the flag update. A null event falls through every
        // branch to the final else and throws.
        if (event != SiteJsonDecoder) {
            if (event == ClearPipelinesEvent) {
                val pipelineManager = owner.contentPipelineManager
                // Clearing is launched in the manager's own scope, so handle returns without
                // waiting for it.
                pipelineManager.coroutineScope.launch { clearPipelines(pipelineManager) }
            } else if (event is AuthFailedLoginRequired) {
                val checkedUrl = event.authFailedUrl
                if (checkedUrl != null) {
                    // A URL with no settings applies an empty tab list, while a null URL applies
                    // nothing.
                    val config = ApiConfig.settingsFor(checkedUrl)
                    val tabs =
                        if (config != null) {
                            listOf(ContentTabConfiguration("", "", config, ""))
                        } else {
                            null
                        }
                    owner.applyTabs(tabs ?: emptyList())
                }
            } else if (event is AuthSuccessLoginNotRequired) {
                val pipelineManager = owner.contentPipelineManager
                // The reset is launched and not awaited, so the return request below may be
                // submitted before the reset has run.
                pipelineManager.coroutineScope.launch { resetPipelines(pipelineManager) }
                val returnRequest = event.returnContentRequest
                if (returnRequest != null) {
                    owner.contentPipelineManager.submitRequest(returnRequest)
                }
            } else if (event is AuthSuccessLoginRequired) {
                owner.handleAuthSuccessLoginRequired(event.hello)
            } else if (event is ActiveContentEvent) {
                val activeContent = owner.contentPipelineManager.stackHolder.stack.value.activeContent()
                // Nothing happens when no content is active or the active content has no
                // controller.
                activeContent?.controller?.handle()
            } else {
                throw NoWhenBranchMatchedException()
            }
        }
    }
}
