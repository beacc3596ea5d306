package cache

import kgourl.ApiConfig
import okhttp3.Response

/**
 * The page headers of the pages loaded last, by URL: the page id that background refreshes are
 * matched by, and whether the page asks to be refreshed automatically.
 */
object PageCache {
    private const val PAGE_ID = "X-Tordelor-Page-Id"
    private const val AUTO_REFRESH = "X-Tordelor-Page-AutoRefresh"

    private val pages = java.util.concurrent.ConcurrentHashMap<String, PageHeaders>()

    class PageHeaders(@JvmField val autoRefresh: Boolean, @JvmField val pageId: String?)

    /** Header names are matched without regard to case, as HTTP has them. */
    @JvmStatic
    fun fromHeaders(headers: Map<String, List<String>>): PageHeaders {
        fun header(name: String) = headers.entries.firstOrNull { it.key.equals(name, ignoreCase = true) }?.value?.firstOrNull()
        return PageHeaders(header(AUTO_REFRESH) == "1", header(PAGE_ID))
    }

    @JvmStatic
    fun store(url: String, response: Response) {
        val headers = fromHeaders(response.headers.toMultimap())
        pages[url] = headers
        // A redirected page is shown, and looked up (forPage), under the address it ended at.
        ApiConfig.create(response.request.url.toString())?.let { pages[it.normalizedUrl()] = headers }
    }

    /** The headers stored for [url], or null when it was not loaded from the network yet. */
    @JvmStatic
    fun get(url: String): PageHeaders? = pages[url]

    /** The headers of the page at [url], looked up as the app's settings normalise the address. */
    @JvmStatic
    fun forPage(url: String): PageHeaders? = ApiConfig.create(url)?.let { get(it.normalizedUrl()) }
}
