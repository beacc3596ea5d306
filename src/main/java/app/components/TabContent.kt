package app.components

import activity.ActivityLifecycleMonitor
import android.widget.Toast
import app.content.ContentDownloader
import app.content.ContentFlowHolder
import app.content.ContentRequestRunner
import app.content.NavigationRequestListener
import app.content.Tab
import app.content.viewmodel.ScreenDependencies
import app.content.viewmodel.TabbedContentViewModel
import app.errors.ContentRequestErrorHandler
import app.messages.TransientMessageHelper
import app.pages.CachedPage
import app.resources.ResourceProvider
import app.stack.ContentStackViewModel
import app.urlscheme.UrlSchemeHandlers
import handler.ContentRequestHandler
import content.ContentSource
import kgourl.ApiConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import theme.SiteTheme
import tordelor.network.HttpRequestParams
import tordelor.network.HttpRequestRunner
import nativecontent.NativeContent

// The parts that show the tabs' pages: what the screens' factories build for them (the screen's
// dependencies, the request runner, the tabbed content).

fun EntryPointDependenciesImpl.createScreenDependencies(): ScreenDependencies {
    val monitor = getActivityLifecycleMonitor()
    val browser = ContentFlowHolder(coroutineScope, activityRef())
    // The pages the app's client refreshed in the background, for the web views that show them.
    val refreshedPages = MutableSharedFlow<CachedPage>()
    coroutineScope.launch { interceptorResponseChannel.collect { refreshedPages.emit(CachedPage(it)) } }
    return ScreenDependencies(
        coroutineScope,
        notificationsRepositoryLazy.value as ResourceProvider,
        monitor,
        tabSelectionChannel,
        TransientMessageHelper(monitor),
        getNavigationFlow(),
        refreshedPages,
        interceptorCallbackChannel,
        // The internal browser's open button sends the page it shows to the browser.
        object : UrlChangeHandler {
            override fun invoke(p1: String) = browser.open(p1)
        },
        ActionHandler(this, 1),
        EntryPointDependenciesImpl.ScreenEventTask(this, null),
        monitor.lifecycleEventsFlow,
    )
}

fun EntryPointDependenciesImpl.createContentRequestRunner(): ContentRequestRunner {
    val screenDependencies = screenDependenciesLazy.value as ScreenDependencies
    val downloader = contentDownloaderLazy.value as ContentDownloader
    return ContentRequestRunner(
        coroutineScope,
        notificationsRepositoryLazy.value as ResourceProvider,
        httpRequestRunnerLazy.value as HttpRequestRunner,
        screenDependencies.transientMessageHelper,
        screenDependencies,
        errorHandlerLazy.value as ContentRequestErrorHandler,
        { tab -> downloader.startDownload(tab) },
        // The messaging page is drawn by the app; every other page is fetched as web content.
        @Suppress("UNCHECKED_CAST")
        (notifierLazy.value as suspend (ContentSource) -> NativeContent?),
    )
}

fun EntryPointDependenciesImpl.createContentDownloader(): ContentDownloader =
    ContentDownloader(
        context,
        coroutineScope,
        app.download.DownloadManagerFacade(context),
        app.download.DownloadResultHandler(context),
        app.snackbar.SnackbarHelper { getActivityLifecycleMonitor().getActivity() },
    )

fun EntryPointDependenciesImpl.createTabbedContent(): TabbedContentViewModel =
    TabbedContentViewModel(getNavigationFlow())

/** A page's download link: the download manager fetches it as it does content the page cannot show. */
fun EntryPointDependenciesImpl.download(url: String) {
    val kgoUrl = ApiConfig.resolve(url) ?: return
    (contentDownloaderLazy.value as ContentDownloader).startDownload(Tab(kgoUrl, HttpRequestParams(url)))
}

private fun EntryPointDependenciesImpl.activityRef() = EntryPointDependenciesImpl.ActivityRef(
    1, getActivityLifecycleMonitor(), ActivityLifecycleMonitor::class.java, "getActivity",
    "getActivity(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0,
)

/**
 * The URL-scheme handlers of a stack's links, after [leading] (the log-in router): data:,
 * kgonative:, webcal:, plug-ins, the stack's own web pages, and outside the app for the rest.
 * kgonative://resetserver runs the full reset (MainServiceFactory's kinds from 15 on), which
 * clears the app's data and then switches the app away from the site, and forgets the chosen server.
 */
fun EntryPointDependenciesImpl.urlSchemeHandlers(
    stack: ContentStackViewModel,
    listener: NavigationRequestListener,
    leading: List<ContentRequestHandler>,
): ContentRequestHandler =
    UrlSchemeHandlers.create(
        context,
        getActivityLifecycleMonitor(),
        { MainServiceFactory(this, 15).invoke() },
        contentDownloaderLazy.value as ContentDownloader,
        stack,
        listener,
        { message -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show() },
        leading,
    )

/** The site's theme once the site config has one (EntryPointDependenciesImpl.getNavigationFlow). */
fun EntryPointDependenciesImpl.siteThemes(): Flow<SiteTheme> = getSiteState().themeState.mapNotNull { it?.siteTheme }
