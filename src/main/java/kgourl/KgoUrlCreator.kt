package kgourl

/**
 * Makes [KgoUrl]s for the current site. [init] gives the site's scheme and host: relative links
 * are resolved against them, and links to other hosts count as external.
 */
object KgoUrlCreator {

    // Scheme and host are kept as one value so that a reader never sees one site's scheme with
    // another site's host.
    @Volatile
    private var site: Pair<String, String>? = null

    @JvmStatic
    val scheme: String?
        get() = site?.first

    @JvmStatic
    val host: String?
        get() = site?.second

    @JvmStatic
    fun init(scheme: String, host: String) {
        site = scheme.lowercase() to host
    }

    /**
     * The link for [url], or null when there is no usable URL in it. Throws when [init] has not
     * run: an entry point that gets here without a site is a wiring fault, not a bad link.
     */
    @JvmStatic
    fun create(url: String?): KgoUrl? {
        val current = checkNotNull(site) { "KgoUrlCreator.init() must be called before calling create()" }
        return parse(url, current)
    }

    /** Like [create], but null instead of a throw while no site is set. */
    internal fun createOrNull(url: String?): KgoUrl? = site?.let { parse(url, it) }

    /**
     * Splits [url] into base, query and fragment. "/path" and "path" are taken from the site's
     * root, "//host/path" gets the site's scheme. Blank text, text with spaces in the address, and
     * http(s) URLs without a host give null.
     */
    private fun parse(url: String?, site: Pair<String, String>): KgoUrl? {
        val (siteScheme, siteHost) = site
        val text = url?.trim()
        if (text.isNullOrEmpty()) return null
        val hash = text.indexOf('#')
        val fragment = if (hash >= 0) text.substring(hash + 1) else null
        val beforeHash = if (hash >= 0) text.substring(0, hash) else text
        val mark = beforeHash.indexOf('?')
        val query = if (mark >= 0) beforeHash.substring(mark + 1) else null
        val written = if (mark >= 0) beforeHash.substring(0, mark) else beforeHash
        if (written.any { it.isWhitespace() }) return null
        val base = when {
            KgoUrl.SCHEME.containsMatchIn(written) -> written
            written.startsWith("//") -> "$siteScheme:$written"
            written.startsWith("/") -> "$siteScheme://$siteHost$written"
            else -> "$siteScheme://$siteHost/$written"
        }
        val scheme = KgoUrl.SCHEME.find(base)!!.groupValues[1].lowercase()
        if (scheme == "http" || scheme == "https") {
            val rest = base.substring(scheme.length + 1)
            if (!rest.startsWith("//") || rest.substring(2).substringBefore('/').isEmpty()) return null
        }
        return KgoUrl(base, query, fragment)
    }
}
