package actionbar

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import app.api.ApiSequencer
import app.api.HelloApiResponse
import app.api.LoginApiResponse
import app.api.Module
import app.api.SiteConfigResponse
import app.api.TabEntry
import app.api.Tabbed
import app.content.ConnectivityMessageViewModel
import app.content.ContentPipelineManager
import app.content.HideToolbarCondition
import app.content.PipelineState
import app.content.StackSizeFlow
import app.content.ToolbarImageSelector
import app.content.ToolbarImageUrlsFunction
import app.content.ToolbarVisibilityFlow
import app.content.ToolbarVisibilityFunction
import app.content.currentPipeline
import app.content.Tab
import app.content.viewmodel.BrowserControlStateModel
import app.content.viewmodel.NavigationMenuViewModel
import app.login.LoginState
import com.pyxismobile.iUSF2.ui.activity.R
import kgourl.ApiConfig
import kgourl.KgoUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger.Companion.logger as AppLog
import theme.ToolbarConfig
import toolbar.BackNavigation
import toolbar.MenuItemModel
import toolbar.NavigationAction
import toolbar.NoNavigation
import toolbar.ToolbarViewModel
import tordelor.network.HttpRequestParams
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The launcher screen's action bar. It joins the site's tabs (hello reply and tab pipelines), the
 * menu of the active tab's module, the log-in session and the connectivity banner, and renders them
 * into the screen's toolbar view model, which it sets into the screen shell's toolbar slot
 * (toolbarState). One instance per ScreenComponents: it outlives a recreated activity, and
 * [close] stops its work when the screen component is cleared.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class ActionBarViewModel(
    private val site: ApiSequencer,
    private val pipelines: ContentPipelineManager,
    private val siteConfigs: Flow<SiteConfigResponse?>,
    private val connectivity: ConnectivityMessageViewModel,
    private val screen: BrowserControlStateModel,
) : AutoCloseable {

    /** Set by the first screen that wires the flows, so a recreated one does not wire them twice. */
    @JvmField
    val started = AtomicBoolean(false)

    @JvmField
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @JvmField
    val tabHost = TabHost()

    @JvmField
    val pageState = PageState()

    @JvmField
    val tabSync = TabSync(scope, pipelines, site.siteUpdates, tabHost)

    @JvmField
    val dependencies = MenuDependencies(site.siteUpdates, tabHost)

    @JvmField
    val session = Session(site, connectivity, siteConfigs)

    @JvmField
    val toolbar = ToolbarSource(siteConfigs)

    /** The page's own title, carried by the KgoUrl of the page shown. */
    val titles: Flow<String?> = site.currentKgoUrl.map { it?.title() }

    /** Each retry from the connectivity banner bumps the count, starting at 0. */
    val refreshes: Flow<Int> = connectivity.refreshEvents.scan(0) { count, _ -> count + 1 }

    private val menuEntries = MutableStateFlow<List<MenuEntry>>(emptyList())
    private val menuItems = MutableStateFlow<List<MenuItemModel>>(emptyList())
    /** The site's topNavBarImageUrl, as its site config gives it. */
    private val navBarImage = MutableStateFlow<String?>(null)

    /** The user menu's item (UserMenuItem.kt), after the menu's items; null while the site has no user menu. */
    @JvmField
    val userMenuItem = MutableStateFlow<MenuItemModel?>(null)

    /** One instance, since toolbar actions compare by reference. */
    private val back = BackNavigation { pipelines.handleBackPress() }

    fun setMenuEntries(entries: List<MenuEntry>) {
        menuEntries.value = entries
    }

    /** Turns the menu entries into toolbar items, each opening its page in the active tab. */
    suspend fun loadMenu() {
        menuEntries.collect { entries ->
            menuItems.value = entries.map { entry ->
                MenuItemModel(
                    entry.title,
                    MenuItemModel.MenuItemIcon(R.drawable.menu, null),
                    null,
                    { open(entry.url) },
                    MenuItemModel.DisplayMode.IF_ROOM,
                )
            }
        }
    }

    /** The drawer's open or close button while the screen has a drawer, else no navigation button. */
    private val menuNavigation: Flow<NavigationAction> = (screen.navigationMenuState as StateFlow<*>).flatMapLatest { menu ->
        (menu as? NavigationMenuViewModel)?.navigationAction?.asFlow() ?: flowOf(NoNavigation)
    }

    /** Back while the active tab shows more than its root page, otherwise the drawer's button. */
    fun actionUpdates(): Flow<NavigationAction> =
        (pipelines.pipelineState as StateFlow<*>).flatMapLatest { value ->
            val state = value as PipelineState
            val stack = state.pipelines.getOrNull(state.activePipelineIndex)?.contentStack
            stack?.stackSize?.flatMapLatest { size -> if (size > 1) flowOf(back) else menuNavigation } ?: menuNavigation
        }

    fun buildBanner(message: String, notice: KgoUrl?, refresh: Int): Banner =
        Banner(message, notice?.title(), refresh)

    /** Below a tab's root page, the tab's title is the subtitle of the page's own title. */
    suspend fun observeTabs() {
        combine(tabHost.currentTitle.asFlow(), titles) { tab, page ->
            tab.takeIf { page != null && page != tab }
        }.collect { pageState.subtitle.postValue(it) }
    }

    /** A finished log-in names the account; a log-out, a sign-out or a change of site forgets it. */
    suspend fun observeSession() {
        site.sessionReplies.collect { reply -> session.onLoginReply(reply) }
    }

    fun onToolbarStyleChanged(style: ToolbarStyle) {
        navBarImage.value = style.imageUrl
    }

    /**
     * The toolbar image: the active tab's navBarImage, or the site's topNavBarImageUrl when the
     * hello has no tabs (a tab without an image shows its title).
     */
    fun toolbarImage(): Flow<KgoUrl?> {
        val urls = combine(
            site.siteUpdates.filterNotNull().map { it.tabConfiguration },
            navBarImage,
            suspendStep<app.api.TabInfo, String?, List<KgoUrl?>>(ToolbarImageUrlsFunction(3, null)),
        )
        val activeIndex = (pipelines.pipelineState as StateFlow<*>).map { (it as PipelineState).activePipelineIndex }
        return combine(activeIndex, urls, suspendStep<Int, List<KgoUrl?>, KgoUrl?>(ToolbarImageSelector(3, null)))
    }

    /**
     * Whether the toolbar shows: the site config may say that its home has no top nav bar, and
     * then the toolbar hides while the home is what the screen shows (one tab, at its root page,
     * nothing loading).
     */
    fun toolbarVisibility(loading: Flow<Boolean>): Flow<Boolean> {
        @Suppress("UNCHECKED_CAST")
        val states = pipelines.pipelineState as StateFlow<PipelineState>
        val stackSize = states.flatMapLatest { it.currentPipeline()?.contentStack?.stackSize ?: flowOf(0) }
        @Suppress("UNCHECKED_CAST")
        val atHome = combine(loading, stackSize, StackSizeFlow(states), HideToolbarCondition(4, null) as suspend (Boolean, Int, Int) -> Boolean)
        return combine(ToolbarVisibilityFlow(siteConfigs), atHome) { configured, home -> configured || !home }
    }

    /** A compiled suspend lambda of two arguments (the toolbar steps), as the suspend function it is. */
    @Suppress("UNCHECKED_CAST")
    private fun <A, B, R> suspendStep(lambda: Any): suspend (A, B) -> R = lambda as suspend (A, B) -> R

    /**
     * Makes the screen's toolbar from [state] and puts it into the screen shell's toolbar slot,
     * then keeps it filled for as long as this view model lives.
     */
    suspend fun bind(state: ActionBarState) {
        val toolbarViewModel: ToolbarViewModel = state.toolbarViewModel()
        withContext(Dispatchers.Main) { screen.toolbarState.value = toolbarViewModel }
        coroutineScope {
            launch { toolbarImage().collect { state.setImageUrl(it) } }
            // The visibility flag goes in inverted (ToolbarVisibilityFunction).
            launch {
                toolbarVisibility(state.loading).collect { visible ->
                    @Suppress("UNCHECKED_CAST")
                    (ToolbarVisibilityFunction(toolbarViewModel, null) as suspend (Boolean) -> Unit)(visible)
                }
            }
            launch { combine(menuItems, userMenuItem) { items, user -> items + listOfNotNull(user) }.collect { toolbarViewModel.itemsState.value = it } }
            launch { state.renderInto(toolbarViewModel, tabHost.activeTab) { ownPageShown()?.nameNativeShown?.invoke() } }
            launch { session.messages.collect { state.setOffline(it != null) } }
        }
    }

    /** The tab shown's stack, when a page the app draws itself (the Messages list) is on top of it (ContentStackViewModel.nativeShown). */
    private fun ownPageShown() = (pipelines.pipelineState.value as PipelineState).currentPipeline()?.contentStack?.takeIf { stack ->
        stack.nativeShown?.second?.let { it == stack.state.value.contentRequest } == true
    }

    private fun open(url: String) {
        val kgoUrl = ApiConfig.create(url) ?: return
        ContentPipelineManager.submitRequest(pipelines, Tab(kgoUrl, HttpRequestParams(url, null, null, false, 30)))
    }

    override fun close() {
        scope.cancel()
    }

    /** The site's tabs from the hello reply, kept in step with the tab pipelines. */
    class TabSync(
        @JvmField val scope: CoroutineScope,
        private val pipelines: ContentPipelineManager,
        replies: StateFlow<HelloApiResponse?>,
        private val host: TabHost,
    ) {
        @JvmField
        val repository = TabRepository()

        private val _tabs = MutableStateFlow<List<TabEntry>>(emptyList())
        val tabs: StateFlow<List<TabEntry>> = _tabs.asStateFlow()

        @Suppress("UNCHECKED_CAST")
        val events: Flow<PipelineState> = pipelines.pipelineStateFlow as Flow<PipelineState>

        val updates: Flow<HelloApiResponse> = replies.filterNotNull()

        private val activeIndex = MutableStateFlow(-1)

        /** The events flow only has what comes next: the active tab is taken from the current state. */
        suspend fun restore() {
            handleEvent(pipelines.pipelineState.value as PipelineState)
        }

        fun onTabCountChanged(count: Int) {
            AppLog.debug("Site tabs: $count")
            publish()
        }

        fun handleEvent(state: PipelineState) {
            activeIndex.value = state.activePipelineIndex
            publish()
        }

        fun onEntriesChanged(entries: List<TabEntry>) {
            _tabs.value = entries
            publish()
        }

        /** A site without a tab bar has no tabs. */
        fun applyUpdate(reply: HelloApiResponse) {
            repository.entries.postValue((reply.tabConfiguration as? Tabbed)?.tabInfos.orEmpty())
        }

        // The collectors that call this run on Default's threads, several at once: the tab is read and told as one step.
        @Synchronized
        private fun publish() {
            val tab = _tabs.value.getOrNull(activeIndex.value)
            host.activeTab.value = tab
            host.currentTitle.postValue(tab?.title)
        }
    }

    class TabRepository {
        @JvmField
        val entries = MutableLiveData<List<TabEntry>>()
    }

    /** The active tab and its title; null while no tab is active. */
    class TabHost {
        @JvmField
        val currentTitle = MutableLiveData<String?>(null)

        @JvmField
        val activeTab = MutableStateFlow<TabEntry?>(null)
    }

    class PageState {
        @JvmField
        val subtitle = MutableLiveData<String?>(null)
    }

    /**
     * The menu comes from the hello reply: it is on when the site lists a menus endpoint, and holds
     * the modules under the active tab's module.
     */
    class MenuDependencies(
        private val replies: StateFlow<HelloApiResponse?>,
        host: TabHost,
    ) {
        private val menuModule = MutableStateFlow<Module?>(null)

        val configs: Flow<MenuConfig> = combine(replies.filterNotNull(), host.activeTab) { reply, tab ->
            MenuConfig(
                menuEnabled = reply.apiEndpoints?.let { it.menus != null },
                menuModule = reply.modules.firstOrNull { it.moduleId == tab?.id },
            )
        }

        val menuEntries: Flow<List<MenuEntry>?> = combine(replies.filterNotNull(), menuModule) { reply, module ->
            module?.let { parent ->
                reply.modules.filter { it.parentId == parent.moduleId }.mapNotNull { moduleEntry(reply, it) }
            }
        }

        fun onMenuModuleChanged(module: Module?) {
            menuModule.value = module
        }

        /** Without a menu, the only entry leads to the site's home page. */
        fun defaultEntries(): List<MenuEntry> =
            listOfNotNull(replies.value?.homeUrl?.let { MenuEntry(null, it) })

        private fun moduleEntry(reply: HelloApiResponse, module: Module): MenuEntry? =
            reply.baseUrl?.let { MenuEntry(module.moduleId, "$it/${module.moduleId}/") }
    }

    /** The log-in state, the loading flag and the site's connectivity messages. */
    class Session(
        private val site: ApiSequencer,
        connectivity: ConnectivityMessageViewModel,
        siteConfigs: Flow<SiteConfigResponse?>,
    ) {
        private val _account = MutableStateFlow<Account?>(null)
        val account: StateFlow<Account?> = _account.asStateFlow()

        /** The app's name as title; loading while the site loads or a log-in runs; test sites get the badge. */
        val status: Flow<SessionStatus> = combine(
            site.isLoading,
            site.loginUpdates,
            siteConfigs.onStart { emit(null) },
        ) { loading, login, config ->
            SessionStatus(
                title = site.resourceProvider.getString(R.string.app_name),
                isLoading = loading || login is LoginState.Started || login is LoginState.FetchedJson,
                badge = config?.showTestTargetIndicator == true,
            )
        }

        /** The offline message while offline, else null. */
        val messages: Flow<String?> = connectivity.isOffline.asFlow().map { offline ->
            if (offline == true) connectivity.message else null
        }

        val notices: Flow<KgoUrl?> = site.remoteNotices

        fun onLoginReply(response: LoginApiResponse?) {
            _account.value = if (response == null || response.type == LoginApiResponse.Type.LOGOUT) null
            else Account(response.userAttributes["name"] ?: response.userId)
        }
    }

    /** The site's toolbar colours and nav-bar image, from its site config. */
    class ToolbarSource(siteConfigs: Flow<SiteConfigResponse?>) {
        val style: Flow<ToolbarStyle> = siteConfigs.filterNotNull().mapNotNull { config ->
            config.siteTheme?.let { ToolbarStyle(it.toolbarConfig, config.topNavBarImageUrl) }
        }
    }

    data class MenuConfig(val menuEnabled: Boolean?, val menuModule: Module?)

    /** A menu item: its text (null shows only the icon) and the page it opens. */
    data class MenuEntry(val title: String?, val url: String)

    data class SessionStatus(val title: String, val isLoading: Boolean, val badge: Boolean)

    data class Account(val displayName: String?)

    data class ToolbarStyle(val theme: ToolbarConfig, val imageUrl: String?)

    data class Banner(val message: String, val notice: String?, val retries: Int)
}
