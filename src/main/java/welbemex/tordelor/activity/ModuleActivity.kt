/*
 * Hosts one content screen and routes links into it. On creation it asks for notification
 * permission on newer Android and wires the action bar flows once per retained view model. It then
 * looks up a binder for the content view model in the injected registry, binds the inflated
 * layout, and feeds keyboard visibility into the retained components. Launch and later intents
 * become KgoUrl links through handleIntent and go to the link handler, while navigation events
 * that carry a new tab go to NewTabHandler. Back presses, activity results and permission results
 * go to the navigator, the result stream and PermissionRequester, and each resume may start the
 * cookie cleanup service.
 */
package welbemex.tordelor.activity

import actionbar.ActionBarState
import android.Manifest
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ViewTreeObserver
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import app.components.ScreenComponentsViewModel
import content.ContentViewModel
import content.observeEvents
import content.observeTitle
import databinding.ContentBinding
import activity.ActivityResult
import activity.WindowUtils
import kgourl.KgoUrl
import kgourl.KgoUrlCreator
import kgourl.QueryParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import logging.AppLogger.Companion.logger as AppLog
import welbemex.tordelor.application.TordelorApplication
import welbemex.tordelor.cookies.AppExitCookieCleanupService
import navigation.LinkHandler
import navigation.NavigationViewModel
import navigation.Tab
import org.koin.android.ext.android.inject
import permissions.PermissionCallbacks
import utils.PermissionRequester
import toolbar.ToolbarViewModel
import app.viewbinding.BinderFactory
import app.viewbinding.ViewModelRegistry

class ModuleActivity : AppCompatActivity() {

    // ScreenComponents are cached so that we don't create a new binderFactory, linkHandle, or toolbar
    // when the device is rotated and the activity is recreated
    val component: ScreenComponentsViewModel by lazy { ViewModelProvider(this)[ScreenComponentsViewModel::class.java] }
    /**
     * Koin supplies this registry. Its binders map is keyed by content view model class, and each
     * entry is a supplier that onCreate casts to BinderFactory.
     */
    private val binderFactory: ViewModelRegistry by inject()
    /**
     * This and eventHub both ask this activity's ViewModelProvider for NavigationViewModel, so
     * they resolve to the same instance. eventHub is exposed as a public Lazy field.
     */
    private val viewState: NavigationViewModel by lazy { ViewModelProvider(this)[NavigationViewModel::class.java] }
    @JvmField val eventHub: Lazy<NavigationViewModel> = lazy { ViewModelProvider(this)[NavigationViewModel::class.java] }



    fun handleIntent(intent: Intent) {
        // KgoUrlCreator must already have a scheme and host, so handleIntent throws before any
        // intent data is read.
        if (KgoUrlCreator.scheme == null || KgoUrlCreator.host == null) {
            throw Exception("KgoUrlCreator.init() must be called before calling create()")
        }

        // 1. Try to create from an ACTION_VIEW intent containing a URI.
        val action: String? = intent.action
        val data: Uri? = intent.data
        var url: KgoUrl? = null
        // An intent with both an action and a data URI takes this path. If create returns null,
        // the extras path below runs instead.
        if ((action != null) && (data != null)) {
            url = KgoUrlCreator.create(data.toString())

            if (url != null) {

                // Only internal links get default markers. For example, a link whose navigation
                // parent is current, or that has none, gets internal, and _kgourl_type is added
                // only when absent. External links are left unchanged.
                if (!url.isExternal()) {
                    // _kgourl_type
                    val type: QueryParams? = url.params
                    if ((type == null) || !type.containsKey("_kgourl_type")) {
                        url.setParam("_kgourl_type", "internal")
                    }

                    // _kgourl_navigationparent
                    val navParent: String? = url.queryParameters()["_kgourl_navigationparent"]?.first()
                    if (navParent.isNullOrEmpty() || navParent == "current") {
                        url.setParam("_kgourl_navigationparent", "internal")
                    }
                }
            }
        }

        // 2. Try to create from an ACTION_VIEW intent with a crafted extra.
        if (url == null) {
            val extras: Bundle? = intent.extras
            if (extras != null) {
                val urlString: String? = extras.getString("url")
                if (urlString != null) {
                    url = KgoUrlCreator.create(urlString)
                }
            }
        }


        if (url != null) {
            // Navigation runs in the link handler's own scope. The new tab's toolbar title comes
            // from url.title(), or an empty string when that is null.
            val linkHandler: LinkHandler = component.linkHandler()
            val tab = Tab(
                internalLink = url,
                toolbarViewModel = ToolbarViewModel(
                    title = url.title() ?: ""
                )
            )
            linkHandler.scope.launch { linkHandler.navigate(url, tab) }
        }
    }

    override fun onBackPressed() {
        val navigator = component.navigator()
        // The navigator gets the first chance. Only when goBack returns false does the default
        // back behaviour run.
        val handled = navigator.goBack()
        if (!handled) {
            super.onBackPressed()
        }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // POST_NOTIFICATIONS needs a runtime grant only on API 33 and above. The request uses no
        // callbacks, and its result comes back through onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permissionCheckResult = ContextCompat.checkSelfPermission(
                this, Manifest.permission.POST_NOTIFICATIONS)
            if (permissionCheckResult != PackageManager.PERMISSION_GRANTED) {
                PermissionRequester.requestPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS,
                    PermissionCallbacks(null, null),
                )
            }
        }

        val actionBarViewModel = component.actionBarViewModel()
        // Retained components that a screen before this one started (a configuration change).
        val recreated = actionBarViewModel.started.get()

        // The action bar flows are wired up only once per view model.
        if (actionBarViewModel.started.compareAndSet(false, true)) {
            val tabSync = actionBarViewModel.tabSync
            // These collectors run in tabSync's scope, not lifecycleScope, so destroying this
            // activity instance does not cancel them.
            val syncScope = tabSync.scope
            syncScope.launch { tabSync.restore() }
            // Tab count changes are reported only when the size differs. For example, sizes 3, 3,
            // 4 call onTabCountChanged(3) and then onTabCountChanged(4).
            tabSync.tabs.map { it.size }.distinctUntilChanged()
                .onEach { tabSync.onTabCountChanged(it) }
                .launchIn(syncScope)
            tabSync.events
                .onEach { tabSync.handleEvent(it) }
                .launchIn(syncScope)
            tabSync.repository.entries.asFlow().distinctUntilChanged()
                .onEach { tabSync.onEntriesChanged(it) }
                .launchIn(syncScope)
            tabSync.updates
                .onEach { tabSync.applyUpdate(it) }
                .launchIn(syncScope)

            val dependencies = actionBarViewModel.dependencies
            val configs = dependencies.configs
            // The menu counts as enabled only when the flag is exactly true, so a null flag counts
            // as disabled.
            val menuEnabled = configs.map { it.menuEnabled }.map { it == true }
            // onMenuModuleChanged sees every config emission. The flow is then reduced to whether
            // a module exists.
            val menuModule = configs.map { it.menuModule }
                .onEach { dependencies.onMenuModuleChanged(it) }
                .map { it != null }
            val menuEntries = dependencies.menuEntries.map { it.orEmpty() }
            // transformLatest cancels the previous inner collection. When the module disappears,
            // it stops following menuEntries and emits an empty list.
            val moduleEntries = menuModule.transformLatest { hasModule ->
                if (hasModule) emitAll(menuEntries) else emit(emptyList())
            }
            // The result has three cases. Enabled with a module gives that module's entries,
            // enabled without one gives an empty list, and disabled gives defaultEntries().
            val visibleEntries = menuEnabled.transformLatest { enabled ->
                if (enabled) emitAll(moduleEntries) else emit(dependencies.defaultEntries())
            }
            val actionScope = actionBarViewModel.scope
            visibleEntries
                .onEach { actionBarViewModel.setMenuEntries(it) }
                .launchIn(actionScope)
            actionScope.launch { actionBarViewModel.loadMenu() }

            val session = actionBarViewModel.session
            val status = session.status
            // The account display name wins, and the status title is the fallback. combine emits
            // nothing until both sources have emitted once.
            val sessionTitle = combine(
                session.account.map { it?.displayName },
                status.map { it.title }
            ) { name, title -> name ?: title }
            // The tab host's current title overrides the session-derived title whenever it is
            // non-null.
            val title = combine(
                actionBarViewModel.tabHost.currentTitle.asFlow(),
                sessionTitle
            ) { current, fallback -> current ?: fallback }
            val actionBarState = ActionBarState(
                actionBarViewModel.titles.map { it.orEmpty() },
                actionBarViewModel.pageState.subtitle.asFlow(),
                title,
                status.map { it.isLoading }
            )
            // Wrapping in flow defers the actionUpdates() call until this flow is collected.
            val actionUpdates = flow { emitAll(actionBarViewModel.actionUpdates()) }
            val toolbar = actionBarViewModel.toolbar
            // Badge, deduplicated theme and the latest action update are rendered together as one
            // Triple on the main dispatcher.
            combine(
                status.map { it.badge },
                toolbar.style.map { it.theme }.distinctUntilChanged(),
                actionUpdates
            ) { badge, theme, update -> Triple(badge, theme, update) }
                .onEach { actionBarState.render(it) }
                .launchIn(actionScope + Dispatchers.Main)
            // Null messages are filtered out, so no banner is built until a non-null message,
            // notices and a refresh have all arrived.
            combine(
                session.messages.filterNotNull(),
                session.notices,
                actionBarViewModel.refreshes
            ) { message, notices, refresh ->
                actionBarViewModel.buildBanner(message, notices, refresh)
            }
                .onEach { actionBarState.showBanner(it) }
                .launchIn(actionScope)
            actionScope.launch { actionBarViewModel.observeTabs() }
            actionScope.launch { actionBarViewModel.observeSession() }
            toolbar.style
                .onEach { actionBarViewModel.onToolbarStyleChanged(it) }
                .launchIn(actionScope)
            actionScope.launch { actionBarViewModel.bind(actionBarState) }
        }

        // Determine the type of page to display (set via URI).
        val contentViewModel: ContentViewModel = component.contentViewModel()


        // The lookup uses the exact runtime class, so a view model whose class is not a key in the
        // map fails here with an exception.
        val binderSupplier = binderFactory.binders[contentViewModel.javaClass]
            ?: throw Exception("Unhandled ViewModel type: ${contentViewModel::class.java}, actual ViewModel: $contentViewModel")
        val binder = binderSupplier() as BinderFactory


        // Edge to edge setup
        enableEdgeToEdge()

        // These observers are tied to this activity instance's lifecycle. Unlike the action bar
        // wiring, they restart on every creation.
        lifecycleScope.launch { contentViewModel.observeTitle(this@ModuleActivity) }
        lifecycleScope.launch { contentViewModel.observeEvents(this@ModuleActivity) }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WindowUtils.disableNavBarContrast(window)
        }


        val binding = ContentBinding.inflate(layoutInflater)

        // Binding happens before setContentView, so the views are populated when the layout is
        // attached.
        binder.bind(lifecycleScope, binding, contentViewModel)
        setContentView(binding.root)

        // Events without a new tab are ignored. For each new tab, an event is emitted on
        // tabOpenedEvents and the tab is handed to NewTabHandler.
        viewState.navigationEvents.observe(this) {
            val newTab = it.newTab
            if (newTab != null) {
                // emit suspends, so it is launched in a coroutine instead of being called from the
                // observer directly.
                lifecycleScope.launch { eventHub.value.tabOpenedEvents.emit(Unit) }

                val addNewTabToBackstack = it.addNewTabToBackstack
                NewTabHandler(
                    context = this,
                    component = component,
                    fm = supportFragmentManager,
                    tab = newTab,
                    addNewTabToBackstack = addNewTabToBackstack,
                ).handle()
            }
        }


        lifecycleScope.launch {
            val rootView: ConstraintLayout = binding.root
            // Every global layout pass reports whether the IME is visible in the root insets, and
            // missing insets count as hidden. awaitClose removes the listener when lifecycleScope
            // cancels the collection.
            val keyboardVisibility = callbackFlow {
                val listener = ViewTreeObserver.OnGlobalLayoutListener {
                    val insets = ViewCompat.getRootWindowInsets(rootView)
                    trySend(insets?.isVisible(WindowInsetsCompat.Type.ime()) == true)
                }
                rootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
                awaitClose { rootView.viewTreeObserver.removeOnGlobalLayoutListener(listener) }
            }.distinctUntilChanged().conflate()
            // The visibility values are emitted into the retained component's keyboard collector,
            // which survives this activity instance.
            component.keyboardVisible().emitAll(keyboardVisibility)
        }


        // A recreated screen keeps its retained tabs, which already opened the launch link; a
        // screen restored in a new process opens it again.
        if (recreated) return
        handleIntent(intent)
    }

    // If the activity is already running and a URI to open is broadcast, this
    // activity's onNewIntent() method will be called.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Unlike the launch intent in onCreate, a new intent is always handled, with no
        // retained-state check.
        handleIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are wrapped and posted to the retained components, where a screen that started
        // the request can pick them up.
        component.activityResults().post(ActivityResult(requestCode, resultCode, data))
    }

    /**
     * Starts the cookie clean up service when aggressive session cookie
     * clearance is enabled in the application meta-data.
     */
    override fun onResume() {
        super.onResume()
        // Metadata is read again on every resume. A missing package yields null, which leads to no
        // cleanup.
        val appInfo: Bundle? = try {
            TordelorApplication.appContext.packageManager
                .getApplicationInfo(
                    TordelorApplication.appContext.packageName,
                    PackageManager.GET_META_DATA
                )
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }?.metaData
        // The flag may be stored as a string or a boolean. A string is trimmed and parsed, so "
        // TRUE " counts as true and "yes" counts as false. Otherwise the boolean value is used,
        // and an absent key gives null.
        val needsCookieCleanup = if (appInfo != null && appInfo
                .containsKey("IsEnabledAggressiveSessionCookieClearance")
        ) {
            val value = appInfo.getString("IsEnabledAggressiveSessionCookieClearance")
            if (value != null) java.lang.Boolean.parseBoolean(value.trim { it <= ' ' })
            else appInfo.getBoolean("IsEnabledAggressiveSessionCookieClearance")
        } else null

        // Both a null result (key absent) and false skip the service.
        if (needsCookieCleanup == true) {
            AppLog.debug("Starting AppExitCookieCleanupService")
            val activityManager = getSystemService(ActivityManager::class.java)
            val processes = activityManager?.runningAppProcesses
            val mainAppProcess = processes?.firstOrNull()
            // Only the first listed process is checked. An importance at or below
            // IMPORTANCE_FOREGROUND means it is in the foreground, since lower values rank higher.
            if (mainAppProcess != null && mainAppProcess.importance <= RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                // The isRunning flag keeps repeated resumes from starting a second instance.
                if (!AppExitCookieCleanupService.isRunning) {
                    startService(
                        Intent(
                            this,
                            AppExitCookieCleanupService::class.java
                        )
                    )
                }
            }
        } else {
            AppLog.debug("Not starting AppExitCookieCleanupService")
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result codes go to PermissionRequester after the default handling, which completes
        // the request made in onCreate.
        PermissionRequester.handleResult(requestCode, grantResults)
    }

    companion object {

        const val NONE = 0

    }
}
