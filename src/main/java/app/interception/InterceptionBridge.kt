package app.interception

import android.webkit.JavascriptInterface
import app.callback.CallbackHandler
import org.json.JSONException
import org.json.JSONObject

/**
 * The JavaScript interface a page reaches as `interception`: interception.call(id, api, json)
 * runs a native API; the answer comes back as app.nativeAPICallback(id, error, result).
 */
class InterceptionBridge(private val handler: CallbackHandler) {

    @JavascriptInterface
    fun call(callbackId: Int, api: String, arguments: String?) {
        val json = try {
            arguments?.takeIf { it.isNotBlank() }?.let { JSONObject(it) }
        } catch (e: JSONException) {
            null
        }
        handler.call(callbackId, api, json)
    }
}
