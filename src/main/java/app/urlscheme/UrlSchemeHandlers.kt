/*
 * Assembles one ChainedContentRequestHandler from the handlers that a stack's requests pass
 * through, and wires each to what it acts with. Handlers that need a foreground activity get one
 * from the lifecycle monitor, and the calendar handler gets the downloader. The web-content
 * handler gets the content stack and navigation listener, and the plugin handler gets a callback
 * that reports a missing plugin as a toast. Any leading handlers from the caller come before every
 * built-in one.
 */
package app.urlscheme

import activity.ActivityLifecycleMonitor
import android.content.Context
import app.components.ServerResetter
import app.content.ContentDownloader
import app.content.NavigationRequestListener
import app.content.PluginResultHandler
import app.content.Tab
import app.plugin.PluginEvent
import app.plugin.PluginStatus
import app.stack.ContentStackViewModel
import handler.ChainedContentRequestHandler
import handler.ContentRequestHandler
import kotlinx.coroutines.GlobalScope

/**
 * Builds the chain that decides where a content request goes, in the order the handlers must be
 * asked: [leading] (the log-in router), data:, kgonative:, webcal:, http(s) to a plugin, http(s)
 * to the web view, and last the default that opens anything else outside the app.
 */
object UrlSchemeHandlers {

    /**
     * Each call builds new handler instances. Because leading defaults to empty, Java callers may
     * leave it out.
     */
    @JvmStatic
    @JvmOverloads
    fun create(
        context: Context,
        monitor: ActivityLifecycleMonitor,
        reset: () -> Unit,
        downloader: ContentDownloader,
        contentStack: ContentStackViewModel,
        navigationRequestListener: NavigationRequestListener,
        showToast: (Int) -> Unit,
        leading: List<ContentRequestHandler> = emptyList(),
    ): ChainedContentRequestHandler {
        // A missing plugin goes through the plugin-result path, and its message reaches the user
        // through showToast.
        val pluginNotFound: suspend (Tab) -> Unit = {
            PluginResultHandler.handlePluginResult(PluginEvent.Result(PluginStatus.NotFound.INSTANCE)) { message -> showToast(message) }
        }
        @Suppress("UNCHECKED_CAST")
        val handlers = leading + listOf(
            DataUrlSchemeContentRequestHandler(),
            KgoNativeUrlSchemeContentRequestHandler(GlobalScope, ServerResetter(context, reset), activityFunction(monitor)),
            WebCalUrlSchemeContentRequestHandler(
                ContentRequestFunction(1, downloader, ContentDownloader::class.java, "startDownload", "startDownload(Lapp/content/Tab;)Z", 0),
            ),
            PluginHttpUrlSchemeContentRequestHandler(GlobalScope, activityFunction(monitor), pluginNotFound as Function2<Any?, Any?, Any?>),
            WebContentHttpUrlSchemeContentRequestHandler(contentStack, navigationRequestListener),
            DefaultUrlSchemeContentRequestHandler(context),
        )
        return ChainedContentRequestHandler(handlers)
    }

    /**
     * Wraps monitor.getActivity as a one-argument suspending function. Each handler that needs an
     * activity gets its own wrapper from a separate call.
     */
    private fun activityFunction(monitor: ActivityLifecycleMonitor) = ResultFunction(
        1, monitor, ActivityLifecycleMonitor::class.java, "getActivity",
        "getActivity(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0,
    )
}
