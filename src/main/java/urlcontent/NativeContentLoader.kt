package urlcontent

import result.UrlSchemeResult
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.content.Tab
import handler.UrlSchemeHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import result.ContentRequestResult
import timber.log.Timber
import tordelor.auth.PluginRegistry
import urls.ModuleUrl

/**
 * Opens a link in the native plugin registered under its name (the link's host). A link whose
 * plugin is registered but cannot serve the requested `_kgourl_version` goes to
 * [requestNativeContent], which tells the user the plugin is not found.
 */
class NativeContentLoader(
    private val coroutineScope: CoroutineScope,
    private val resultFunction: suspend () -> AppCompatActivity?,
    private val requestNativeContent: suspend (Tab) -> Unit,
) : UrlSchemeHandler {

    override fun canHandle(contentRequest: Tab): Boolean {
        val name = PluginRegistry.extractPluginUri(ModuleUrl(contentRequest.kgoUrl.url))?.pluginName()
        val rc = name != null && PluginRegistry.pluginsByName.containsKey(name)
        Timber.d("canHandleContentRequest: $rc")
        return rc
    }

    override fun handle(contentRequest: Tab): UrlSchemeResult {
        coroutineScope.launch(Dispatchers.Main) {
            val plugin = PluginRegistry.getPluginForUrl(ModuleUrl(contentRequest.kgoUrl.url))
            val activityClass = plugin?.activityClass
            if (activityClass == null) {
                requestNativeContent(contentRequest)
                return@launch
            }
            // The plugin opens over the screen in front, so back returns to it.
            val activity = resultFunction() ?: return@launch
            val intent = Intent(activity, activityClass)
            plugin.data?.let { intent.putExtras(it) }
            activity.startActivity(intent)
        }
        return ContentRequestResult.Handled.INSTANCE
    }
}
