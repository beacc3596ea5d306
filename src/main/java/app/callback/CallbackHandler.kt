package app.callback

import app.content.viewmodel.WebViewViewModel
import app.error.ApiError
import app.interception.InterceptionBridge
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Runs the native calls one page makes through its bridge, in the page's [scope], and hands each
 * outcome to the page's view model, whose binder passes it to app.nativeAPICallback.
 */
class CallbackHandler(
    private val scope: CoroutineScope,
    private val host: () -> Any?,
) {
    /** The object the page reaches as `interception`. */
    val bridge = InterceptionBridge(this)

    /** Publishes the bridge for the page's web view. */
    fun attach() {
        (host() as WebViewViewModel).pageStatus.value = bridge
    }

    fun call(callbackId: Int, api: String, arguments: JSONObject?) {
        scope.launch(Dispatchers.Main) {
            val nativeApi = apis[api]
            val outcome = if (nativeApi == null) {
                CallbackResult(callbackId, null, ApiError(UNKNOWN_API, null, "Unknown native API: $api"))
            } else {
                CallbackResult(callbackId, nativeApi(arguments), null)
            }
            (host() as WebViewViewModel).errorState.value = outcome
        }
    }

    /** Makes the handler of each page; one per screen. */
    class Factory {
        fun create(scope: CoroutineScope, host: () -> Any?): CallbackHandler = CallbackHandler(scope, host)
    }

    companion object {
        /** The code a page is told when it calls an API the app does not have. */
        const val UNKNOWN_API = 404

        /** The native APIs pages may call, by name; features register theirs here. */
        @JvmField
        val apis: MutableMap<String, suspend (JSONObject?) -> JSONObject?> = ConcurrentHashMap()
    }
}
