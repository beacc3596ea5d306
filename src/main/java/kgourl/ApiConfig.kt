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

    /** [create] under the name the interceptor calls it by. */
    @JvmStatic
    fun forUrl(url: String?): KgoUrl? = create(url)

    /** [create] under the name content loading calls it by. */
    @JvmStatic
    fun resolve(url: String?): KgoUrl? = create(url)

    /** [create] under the name the web view model calls it by. */
    @JvmStatic
    fun settingsFor(url: String?): KgoUrl? = create(url)

    /** [create] under the name the toolbar image step calls it by. */
    @JvmStatic
    fun parse(url: String?): KgoUrl? = create(url)

    /** [create] under the name the login and error screens call it by. */
    @JvmStatic
    fun findSettings(url: String?): KgoUrl? = create(url)

    /** The settings of an API endpoint's link (the external-login token API's). */
    @JvmStatic
    fun getSettings(url: String?): KgoUrl? = create(url)

    /** [create] for a settings id (a [KgoUrl]'s id is its URL), as a site's logout request looks it up. */
    @JvmStatic
    fun find(id: String?): KgoUrl? = create(id)

    /** The object itself, for the login handlers that reach it as `ApiConfig.Companion`. */
    @JvmField
    val Companion: ApiConfig = this
}
