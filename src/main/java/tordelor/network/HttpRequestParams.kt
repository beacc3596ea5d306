package tordelor.network

/**
 * What one HTTP request for content needs: the URL, extra headers, an optional form body and
 * whether the response cache is bypassed.
 */
data class HttpRequestParams(
    val url: String,
    val headers: Map<String, String>? = null,
    val postBody: String? = null,
    val bypassCache: Boolean = false,
    val contentType: String? = null,
) {
    /**
     * For the Java callers, which pass the values they set and a mask whose bit i marks the i-th
     * property as left at its default.
     */
    constructor(url: String, headers: Map<String, String>?, postBody: String?, bypassCache: Boolean, defaults: Int) : this(
        url,
        if (defaults and 2 != 0) null else headers,
        if (defaults and 4 != 0) null else postBody,
        if (defaults and 8 != 0) false else bypassCache,
        null,
    )

    companion object {
        /** Java form of copy: a bit set in [defaults] keeps that property of [params]. */
        @JvmStatic
        fun `copy$default`(
            params: HttpRequestParams,
            url: String?,
            headers: Map<String, String>?,
            postBody: String?,
            bypassCache: Boolean?,
            defaults: Int,
        ): HttpRequestParams = params.copy(
            url = if (defaults and 1 != 0 || url == null) params.url else url,
            headers = if (defaults and 2 != 0) params.headers else headers,
            postBody = if (defaults and 4 != 0) params.postBody else postBody,
            bypassCache = if (defaults and 8 != 0 || bypassCache == null) params.bypassCache else bypassCache,
        )
    }
}
