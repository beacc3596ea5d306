package app.components

import app.api.Tabbed
import app.api.TabEntry
import app.content.ContentTabConfiguration
import app.content.PipelineState
import app.content.currentPipeline
import app.content.resetPipelines
import app.content.viewmodel.BrowserControlStateModel
import app.content.viewmodel.TabbedContentViewModel
import bottomnavigation.BottomNavigationViewModel
import kgourl.ApiConfig
import kgourl.KgoUrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

/**
 * The hello's tabs become the screen: one pipeline per tab (five at most), their pages in the
 * tabbed content in the root's screen slot and the bar in its bottom navigation slot. A later hello with other tabs
 * replaces them.
 */
fun EntryPointDependenciesImpl.launchHelloTabs(root: BrowserControlStateModel): Job {
    val siteState = getSiteState()
    val pipelineManager = getContentNavigator()
    // The controller loads each pipeline's pages into the tabbed content and selects its tab.
    val tabbed = tabbedContentLazy.value as TabbedContentViewModel
    pipelineControllerLazy.value
    return coroutineScope.launch(Dispatchers.Main) {
        // The drawer shows the menus reply as it comes.
        root.navigationMenuState.value = navigationMenuLazy.value
        // A change of site (the app switch) ends the session, and a hello with the same tabs keeps them: their
        // pages, the ended session's, start again from their roots (a tab of the server left waits for the new tabs).
        // The hello's tabs last made, with their roots: a failed log-in's one tab (a site that requires one) took their
        // place for the session that the change ends, so they come back, as at a start.
        var made: Pair<List<ContentTabConfiguration>, List<KgoUrl?>>? = null
        // The site whose hello made the tabs shown.
        var tabsSite: String? = null
        launch {
            siteState.siteRepository.states.drop(1).collect {
                // The unread count the site left's pages reported is not the user menu's badge (the new site's pages tell theirs).
                unreadMessageCount.value = null
                val tabs = made
                val shown = (pipelineManager.pipelineState.value as PipelineState).pipelines.map { it.rootUrl }
                if (tabs != null && shown != tabs.second && tabs.second.all { it?.isExternal() == false }) pipelineManager.createPipelines(tabs.first, 0)
                else resetPipelines(pipelineManager)
            }
        }
        siteState.siteUpdates.filterNotNull()
            .map { hello -> (hello.tabConfiguration as? Tabbed)?.tabInfos.orEmpty() }
            .filter { tabInfos -> tabInfos.isNotEmpty() }
            .distinctUntilChanged()
            .collectLatest { tabInfos ->
                coroutineScope {
                    val tabs = tabInfos.map(::tabConfiguration)
                    val left = (pipelineManager.pipelineState.value as PipelineState).currentPipeline()
                    val pipelines = pipelineManager.createPipelines(tabs, 0)
                    // A modal left on a page of the site these tabs replace (its sign-in, opened while this site's hello was
                    // on its way) goes with that site's tabs.
                    val site = siteState.siteUpdates.value?.baseUrl?.trimEnd('/')
                    val leftSite = tabsSite?.takeIf { it != site }
                    tabsSite = site
                    if (leftSite != null) {
                        // The site left's tab roots, loaded again at the change, may tell its count after the change dropped it.
                        unreadMessageCount.value = null
                        getContentPresenter().fragment
                            ?.takeIf { it.viewModel.navigator.currentEntry.value.contentRequest?.kgoUrl?.url?.startsWith("$leftSite/") == true }?.dismiss()
                    }
                    // A link opened at the start in the tabs these replace (the kept hello's), still the page shown there,
                    // goes on to the first of these, as it would have without the kept tabs.
                    left?.startLink?.takeIf { it.second === left.contentStack.state.value.contentRequest && !it.first.kgoUrl.isExternal() }
                        ?.let { pipelines.firstOrNull()?.contentRequests?.submit(it.first, true) }
                    // The tabs' initializer marks the active pipeline's tab on each of its states.
                    val activeIndex = getContentInitializer().tabSelection.selectedIndex
                    root.screenState.value = tabbed
                    // The bar is the hello's tabs while they are the pipelines: the one tab of a failed
                    // log-in's page (AuthFailedLoginRequired) leaves no bar until they are back.
                    val roots = pipelines.map { it.rootUrl }
                    made = tabs to roots
                    @Suppress("UNCHECKED_CAST")
                    (pipelineManager.pipelineState as StateFlow<PipelineState>).map { state -> state.pipelines.map { it.rootUrl } }.distinctUntilChanged().collect { shown ->
                        root.bottomNavigationState.value = if (shown != roots) null else BottomNavigationViewModel(
                            tabs.take(pipelines.size).map { it.title },
                            activeIndex,
                            siteThemes().map { it.tabBarConfig },
                            pipelineManager::selectPipeline,
                        )
                    }
                }
            }
    }
}

// A tab the hello leaves without an id, title or icon still gets one, empty, as the login tab does.
private fun tabConfiguration(tabInfo: TabEntry): ContentTabConfiguration =
    ContentTabConfiguration(
        tabInfo.id.orEmpty(),
        tabInfo.title.orEmpty(),
        ApiConfig.settingsFor(tabInfo.rootUrl),
        tabInfo.iconName.orEmpty(),
    )
