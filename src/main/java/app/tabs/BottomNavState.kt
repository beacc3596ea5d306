package app.tabs

import app.content.ContentPipelineManager
import app.content.PipelineState
import app.navigation.NavItem

/**
 * The tabs of the bottom navigation as the bar shows them now: one per pipeline, in bar order,
 * since the bar is built from the same tabs as the pipelines (HelloTabs).
 */
class BottomNavState(pipelineManager: ContentPipelineManager) {
    @JvmField
    val navItems = NavItems(pipelineManager)

    class NavItems(private val pipelineManager: ContentPipelineManager) {
        /** Empty before the hello's tabs are built. */
        val items: List<NavItem>
            get() = (pipelineManager.pipelineState.value as PipelineState).pipelines.map { NavItem(it.model.tabId) }
    }
}
