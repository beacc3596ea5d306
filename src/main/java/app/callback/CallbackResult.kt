package app.callback

import app.error.ApiError
import org.json.JSONObject

/**
 * The outcome of a native call made by a page: the page's [callbackId] with either a [result] or
 * an [error]. The page receives it as app.nativeAPICallback(callbackId, error, result).
 */
class CallbackResult(
    @JvmField val callbackId: Int,
    @JvmField val result: JSONObject?,
    @JvmField val error: ApiError?,
)
