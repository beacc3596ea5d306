package login

import kgourl.KgoUrl

/**
 * Decides whether a redirect to the login page goes on to the caller as it came, instead of being
 * handed to the app's login flow.
 */
object LoginPolicy {
    /**
     * A log-in page (a plain link) is handed over: the app's log-in handlers take every plain
     * `_kgologin_action` link, in the app or outside it. A login API address is none of theirs, and
     * its redirect goes on to the API caller as it came.
     */
    @JvmStatic
    fun shouldPassThrough(login: KgoUrl): Boolean = !login.isPlain()
}
