package app.ixnerix

class ClearAllAction(
    val onComplete: (() -> Unit)?
) {

    suspend operator fun invoke() {
        WebViewCookieJar.clearAllCookies()
        // Runs only after clearAllCookies returns; null skips the callback.
        onComplete?.invoke()
    }
}
