package kgourl

import android.net.Uri
import java.net.IDN
import java.net.URLEncoder

/**
 * A link the app can open: an absolute URL split into its base, its query parameters and its
 * fragment. Besides the site's own parameters, the query carries `_kgourl_*` hints that tell the
 * app how to open the link (`_kgourl_type`, `_kgourl_navigationparent`, `_kgourl_nativebrowser`,
 * `_kgourl_title`, ...). Made by [KgoUrlCreator.create] and [ApiConfig.create].
 */
class KgoUrl internal constructor(
    private val base: String,
    rawQuery: String?,
    private val fragment: String?,
) : api.ApiSettings {

    /** The query parameters, or null when the URL has no query at all. */
    var params: QueryParams? = rawQuery?.let { QueryParams.parse(it) }
        private set

    // The query as it was written. It is only rebuilt once a parameter is set, so an untouched
    // link goes out exactly as the server or the user wrote it.
    private var query: String? = rawQuery

    private val scheme: String? = SCHEME.find(base)?.groupValues?.get(1)?.lowercase()

    // Only hierarchical URLs ("scheme://authority/path") have an authority; "mailto:" and the
    // like do not.
    private val authority: String? = scheme?.let { s ->
        val rest = base.substring(s.length + 1)
        if (rest.startsWith("//")) rest.substring(2).substringBefore('/') else null
    }

    private val host: String? = authority
        ?.substringAfterLast('@')
        ?.let { if (it.startsWith("[")) it.substringBefore(']') + "]" else it.substringBefore(':') }
        ?.takeIf { it.isNotEmpty() }

    /** The URL's path ("/tordelor/hello.json"); null for URLs without an authority. */
    val path: String? = authority?.let { base.substring(scheme!!.length + 3 + it.length) }

    /** The whole URL, with the parameters as they are now. */
    override val url: String
        get() = buildString {
            append(base)
            query?.let { append('?').append(it) }
            fragment?.let { append('#').append(it) }
        }

    /**
     * Whether the link leaves the site. An explicit `_kgourl_type` decides; without one, an
     * http(s) link is external when its host is not the site's host given to
     * [KgoUrlCreator.init].
     */
    fun isExternal(): Boolean {
        val type = getParam(TYPE)
        if (type != null) return type.equals("external", ignoreCase = true)
        val siteHost = KgoUrlCreator.host?.let { ascii(it) } ?: return false
        return (scheme == "http" || scheme == "https") &&
            host != null && !ascii(host).equals(siteHost, ignoreCase = true) &&
            // The site's host may be given with its port (schemes: mended, such links counted as external).
            !authority?.let { ascii(it) }.equals(siteHost, ignoreCase = true)
    }

    // A host name beyond ASCII (an IDN) is one host with its punycode form, the form in which web views and OkHttp
    // give its pages' links; text that is no host name stays as it is.
    private fun ascii(name: String): String =
        try { IDN.toASCII(name, IDN.ALLOW_UNASSIGNED) } catch (e: IllegalArgumentException) { name }

    /** The title the link asks to be shown with (`_kgourl_title`), or null. */
    fun title(): String? = getParam(TITLE)?.takeIf { it.isNotBlank() }

    /** The first value of [name], or null when the URL does not carry it. */
    fun getParam(name: String): String? = params?.get(name)?.firstOrNull()

    fun hasParameter(name: String): Boolean = params?.containsKey(name) == true

    /** Every parameter with all its values; empty when the URL has no query. */
    fun queryParameters(): Map<String, List<String>> = params ?: emptyMap()

    /** Replaces all values of [name] with [value], adding the parameter if it is missing. */
    fun setParam(name: String, value: String) {
        val current = params ?: QueryParams.empty().also { params = it }
        current.set(name, value)
        query = current.toQueryString()
    }

    fun toUri(): Uri = Uri.parse(url)

    override fun equals(other: Any?): Boolean = other is KgoUrl && url == other.url

    override fun hashCode(): Int = url.hashCode()

    override fun toString(): String = url

    /** The full URL text (the toolbar and the login resolver read it under this name). */
    fun asString(): String = url

    /** The link's `_kgourl_type` ("internal", "external", "api", ...), or null. */
    val kind: String?
        get() = getParam(TYPE)

    /** The type of module the link opens: "site" or "app" for another site or app (`_kgourl_type`). */
    fun moduleType(): String? = kind

    /** Whether the link opens the site's login module. */
    fun isLogin(): Boolean = path?.split('/')?.contains("login") == true

    /**
     * The URL without its `_kgourl_*` hints and fragment: one page opened with different hints is
     * still one page.
     */
    fun normalizedUrl(): String = buildString {
        append(base)
        val kept = queryParameters().filterKeys { !it.startsWith("_kgourl_") }
        if (kept.isNotEmpty()) {
            append('?')
            append(kept.entries.joinToString("&") { (name, values) ->
                values.joinToString("&") { URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(it, "UTF-8") }
            })
        }
    }

    /** The full URL text, as the app-link check reads it. */
    override fun toUrlString(): String = url

    /** The command of a kgonative: link, its host: "resetserver" for kgonative://resetserver. */
    fun kgoKey(): String? = host

    /** The full URL text, as the URL-scheme handlers read it. */
    fun urlString(): String = url

    /** The link for [url] on the same site (schemes: the webcal link switched to https), or null. */
    fun withUrl(url: String): KgoUrl? = KgoUrlCreator.createOrNull(url)

    /** Whether the link has a scheme and, for hierarchical URLs, a host (schemes). */
    fun isValid(): Boolean = scheme != null && (authority == null || host != null)

    /** [getParam] under the name the URL-scheme handlers read it by. */
    fun param(name: String): String? = getParam(name)

    internal companion object {
        val SCHEME = Regex("^([A-Za-z][A-Za-z0-9+._-]*):")
        const val TYPE = "_kgourl_type"
        const val TITLE = "_kgourl_title"

        /** The link of a request that has none (schemes: a missing parent); never valid. */
        @JvmField
        val NONE = KgoUrl("", null, null)
    }

    /** Not an API request: pages, callbacks and outside links are what the login handlers route. */
    override fun isPlain(): Boolean = !"api".equals(kind, ignoreCase = true)

    /** The URL as it was written, for the callback-scheme test. */
    override fun getRawUrl(): String = url

    fun hasParam(name: String): Boolean = hasParameter(name)

    /** The address a request for this link goes to. */
    override fun getId(): String = url

    /** What an outside browser is sent to: the `_kgourl_*` hints are for the app only; the page's fragment stays. */
    override fun getLoginUrl(): String = normalizedUrl() + fragment?.let { "#$it" }.orEmpty()

    /** The server this link's requests go to; null for links without a host ("mailto:"). */
    override fun getServerUrl(): String? = if (host != null) url else null

    override fun put(name: String, value: String) = setParam(name, value)

    override fun getToken(): String? = url
}
