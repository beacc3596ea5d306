package app.content

import activity.ActivityLifecycleMonitor
import activity.ActivityResult
import app.content.viewmodel.ScreenDependencies
import app.pages.CachedPage
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import theme.SiteTheme
import tordelor.network.PageFinished

// The web content setup names the screen's dependencies by the part each plays for a page.

/** The site themes the host sends. */
internal val ScreenDependencies.hostEvents: Flow<SiteTheme>
    get() = siteTheme

/** Cached pages refreshed in the background. */
internal val ScreenDependencies.pageEvents: Flow<CachedPage>
    get() = cachedPageUpdates

/** Pages found changed by background refreshes, for the "updated" notice. */
internal val ScreenDependencies.responseEvents: Flow<PageFinished>
    get() = updatedContentMessageRequests

/** Opens a URL as content of the app; downloads go this way. */
internal val ScreenDependencies.navigationHandler: suspend (String) -> Unit
    get() = { url ->
        suspendCoroutineUninterceptedOrReturn<Unit> { continuation -> launchUrlHandler.invoke(url, continuation) }
    }

/** The activities the chrome client's permission prompts are shown on. */
internal val ScreenDependencies.permissionHelper: ActivityLifecycleMonitor
    get() = activityLifecycleMonitor

/** The activity results the chrome client's file chooser waits on. */
internal val ScreenDependencies.fileChooserHelper: Flow<ActivityResult>
    get() = activityResult
