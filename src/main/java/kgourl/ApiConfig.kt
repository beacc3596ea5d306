package kgourl

/**
 * Finds the settings, that is the [KgoUrl], for a URL met in content: menus, redirects, icons,
 * login replies.
 */
object ApiConfig {

    /**
     * The [KgoUrl] for [url], or null when [url] is missing or unusable. Unlike
     * [KgoUrlCreator.create] this also gives null before the site is known, since such URLs
     * come from replies that may outlive a switch of site.
     */
    @JvmStatic
    fun create(url: String?): KgoUrl? = KgoUrlCreator.createOrNull(url)
}
