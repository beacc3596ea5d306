package app.content.viewmodel

/** The web view is loading [url]. */
data class Loading(@JvmField val url: String?)
