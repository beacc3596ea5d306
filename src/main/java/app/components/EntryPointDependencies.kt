package app.components

import app.callback.CallbackResult
import app.content.ContentRequest
import app.content.PipelineState
import app.ixnerix.ClearAllAction
import bridge.Callback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.content.Tab
import tordelor.network.HttpClientManager
import tordelor.network.HttpRequestParams
import tordelor.network.PageCallbacks
import tordelor.network.PageFinished
import tordelor.network.PageResponse

// The actions of this package are plain classes with a suspending run(); the Java factories start
// them through these functions, since they cannot write a launch block themselves.

fun EntryPointDependenciesImpl.launchSwitchTab(tabIndex: Int?, contentRequest: ContentRequest): Job {
    val dependencies = this
    // A tab past the bar's (the fifth) has no pipeline to switch to: the request goes to the tab shown.
    val barTab = tabIndex?.takeIf { it < getContentNavigator().maxPipelines }
    return coroutineScope.launch { SwitchTabRequest(dependencies.coroutineScope, barTab, dependencies, contentRequest).run() }
}

/** The not-connected dialog is a view: it is built and shown on the main thread. */
suspend fun EntryPointDependenciesImpl.requireInternetConnection() {
    val dependencies = this
    withContext(Dispatchers.Main) { InternetConnectionDialogAction(dependencies).run() }
}

/** A page's native results, each handed to [onResult] in [scope]. */
fun callbackIn(scope: CoroutineScope, onResult: (CallbackResult) -> Unit): Callback =
    Callback { result -> scope.launch { onResult(result) } }

// On the main thread: the app switch that may follow tells the screens (theme listeners) of it.
fun launchClearAllCookies(onComplete: () -> Unit): Job =
    GlobalScope.launch(Dispatchers.Main) { ClearAllAction(onComplete)() }

/**
 * Waits for the tab switch that runs beside a switched request, so that the request is submitted
 * to the tab it was meant for. A switch that has not happened after about a second is not waited
 * for any longer; the request then goes to whichever tab is active.
 */
suspend fun EntryPointDependenciesImpl.pollWithDelay(tabIndex: Int) {
    repeat(POLL_ATTEMPTS) {
        val pipelineState = getContentNavigator().pipelineState.value as PipelineState
        if (pipelineState.activePipelineIndex == tabIndex) return
        delay(POLL_DELAY_MILLIS)
    }
}

private const val POLL_ATTEMPTS = 20
private const val POLL_DELAY_MILLIS = 50L

fun EntryPointDependenciesImpl.launchRegisterInterceptorCallback(pageFinished: PageFinished): Job {
    val dependencies = this
    return coroutineScope.launch { RegisterInterceptorCallbackAction(dependencies, pageFinished).run() }
}

fun EntryPointDependenciesImpl.launchRegisterInterceptorSecondCallback(pageResponse: PageResponse): Job {
    val dependencies = this
    return coroutineScope.launch { RegisterInterceptorSecondCallbackAction(dependencies, pageResponse).run() }
}

/**
 * The background refreshes of cached pages (made by the app client's interceptor on its own
 * threads) reach the screens through the interceptor channels.
 */
fun EntryPointDependenciesImpl.registerInterceptorCallbacks() {
    val dependencies = this
    val interceptor = HttpClientManager.backgroundCacheInterceptor
    // A page's hash headers update the held hello result, so the menus and site config are asked
    // again when they changed.
    val updateHashes = NavigationHandler(dependencies, 2)
    interceptor.onBackgroundResponse = { headers -> updateHashes.invoke(headers) }
    // A redirect the interceptor does not follow goes through the tab's link handling (the log-in
    // router takes a log-in page), as a link to that address would.
    val openInTab = NavigationHandler(dependencies, 0)
    interceptor.onLoginRedirect = { redirect -> openInTab.invoke(Tab(redirect.login, HttpRequestParams(redirect.login.url))) }
    interceptor.onSiteRedirect = { kgoUrl -> openInTab.invoke(Tab(kgoUrl, HttpRequestParams(kgoUrl.url))) }
    // Signed in on the site's own page in the app: the login API is asked who, as after a log-in outside the app.
    interceptor.onLoginReturn = { page -> dependencies.onLoginReturned(null, page) }
    interceptor.pageCallbacks = object : PageCallbacks {
        override fun onPageFinished(pageFinished: PageFinished) {
            dependencies.launchRegisterInterceptorCallback(pageFinished)
        }

        override fun onPageResponse(pageResponse: PageResponse) {
            dependencies.launchRegisterInterceptorSecondCallback(pageResponse)
        }
    }
}

/**
 * The last step of the app switch (ComponentProvider's default kind): tells the screens that the
 * app's data was cleared.
 */
fun EntryPointDependenciesImpl.launchClearApplicationData(): Job {
    val dependencies = this
    return coroutineScope.launch { ClearApplicationDataAction(dependencies).run() }
}

/**
 * The screens told that the app's data was cleared (menuCounterChannel, ClearApplicationDataAction): the unread count the
 * old site's pages reported is not the user menu's badge any more; the new site's pages tell theirs.
 */
fun EntryPointDependenciesImpl.launchMenuCounterReset(): Job =
    coroutineScope.launch { menuCounterChannel.collect { unreadMessageCount.value = null } }
