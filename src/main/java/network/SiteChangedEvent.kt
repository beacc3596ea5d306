package network

/**
 * The site the app talks to has changed (or is first known): [tordelorUrl] is the new site's root
 * URL, [previousUrl] the one before.
 */
data class SiteChangedEvent(
    val previousUrl: String?,
    val tordelorUrl: String?,
) {
    /** The hello request this change calls for: the new site's hello endpoint. */
    fun body(): String = checkNotNull(tordelorUrl) { "No site URL" }.trimEnd('/') + HELLO_PATH

    companion object {
        const val HELLO_PATH = "/tordelor/hello.json"
    }
}
