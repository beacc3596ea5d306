/*
 * Wipes every cookie, then stores the given cookies again under their URLs and flushes the WebView
 * cookie manager before running the optional callback.
 */
package app.ixnerix

import okhttp3.Cookie
import okhttp3.HttpUrl
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class ClearAllExceptAction(
    val cookies: List<Pair<HttpUrl, List<Cookie>>>,
    val onComplete: (() -> Unit)?
) {

    suspend operator fun invoke() {
        // The clear has to finish before the restore loop, or it could remove cookies stored
        // below.
        suspendCoroutineUninterceptedOrReturn<Unit> { WebViewCookieJar.clearAllCookies(it) }
        for ((url, cookies) in cookies) {
            WebViewCookieJar.INSTANCE.storeCookies(url, cookies)
        }
        val webViewCookieManager = WebViewCookieJar.getWebViewCookieManager()
        webViewCookieManager.flush()
        onComplete?.invoke()
    }
}
