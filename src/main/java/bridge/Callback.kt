package bridge

import app.callback.CallbackResult

/** Where the result of a native call made by a page is delivered. */
fun interface Callback {
    fun onResult(result: CallbackResult)
}
