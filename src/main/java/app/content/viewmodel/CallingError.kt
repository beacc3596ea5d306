package app.content.viewmodel

/** A page could not be loaded: [code] is the HTTP status or a negative WebView error code. */
data class CallingError(@JvmField val code: Int, @JvmField val message: String?)
