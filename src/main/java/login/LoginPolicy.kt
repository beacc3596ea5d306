package login

import kgourl.KgoUrl

/**
 * Decides whether a redirect to the login page goes on to the caller as it came, instead of being
 * handed to the app's login flow.
 */
object LoginPolicy {
    /**
     * Set by a login screen while it loads the login pages itself: its own requests must reach
     * the login page rather than start another login.
     */
    @Volatile
    @JvmStatic
    var loginScreenShowing = false

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun shouldPassThrough(login: KgoUrl): Boolean = loginScreenShowing
}
