package tordelor.network

import kgourl.KgoUrl

/** A request to [url] was redirected to the login page [login]. */
data class LoginRedirect(@JvmField val url: String, @JvmField val login: KgoUrl)
