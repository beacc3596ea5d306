/*
 * Clears all cookies through WebViewCookieJar, suspending until it resumes the coroutine, then
 * runs the optional callback.
 */
package app.ixnerix

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class ClearAllAction(
    val onComplete: (() -> Unit)?
) {

    suspend operator fun invoke() {
        suspendCoroutineUninterceptedOrReturn<Unit> { WebViewCookieJar.clearAllCookies(it) }
        onComplete?.invoke()
    }
}
