package tordelor.network

import android.content.Intent
import android.net.ConnectivityManager
import android.text.TextUtils
import android.util.Base64

import java.io.IOException
import java.net.UnknownServiceException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import kotlin.reflect.KClass

import api.ApiCache
import api.ApiConfig
import cache.PageCache
import login.LoginPolicy
import welbemex.tordelor.application.TordelorApplication
import sync.RefreshState
import activity.BaseActivity

import sc.b0_2
import sc.d0_2
import sc.x_2

/**
 * The three lateinit callbacks must be assigned before a request reaches a(). Otherwise Kotlin
 * throws UninitializedPropertyAccessException when a redirect or a stored response needs them.
 */
class BackgroundCacheInterceptor : sc.t_2 {

    @JvmField
    var pageCallbacks: PageCallbacks? = null
    lateinit var onLoginRedirect: (LoginRedirect) -> Unit
    lateinit var onSiteRedirect: (ApiCache) -> Unit
    lateinit var onBackgroundResponse: (Map<String, List<String>>) -> Unit

    companion object {

        // Reads a boolean flag from the HashMap attached to the request as its tag
        @JvmStatic
        fun hasRequestFlag(request: x_2, key: String): Boolean {
            // Only a HashMap stored under Any::class is read. A missing key, another tag type, or
            // any value whose text is not "true" (ignoring case) gives false.
            val map = request.f[Any::class] as? HashMap<*, *>
            val value = map?.get(key)
            return value?.toString()?.toBoolean() ?: false
        }

        @JvmStatic
        fun skipEmptyResponse(response: b0_2): Boolean {
            // A 504 is closed here, so callers must not touch the response once this returns true.
            if (response.g == 504) {
                ae.a_2.a.a("skip empty response")
                response.close()
                return true
            }
            return false
        }

        @JvmStatic
        fun isRedirect(response: b0_2): Boolean {
            // 201 counts as a redirect even without a Location header, but 3xx counts only with a
            // non-empty one. A 201 with no Location enters the loop in a() and leaves at the
            // "Empty location" break.
            return when (response.g) {
                201 -> true
                else -> {
                    val location = response.j("Location", null)
                    (response.g in 300..399) && !location.isNullOrEmpty()
                }
            }
        }
    }

    @JvmField
    val backgroundCallback: sc.e_2 = object : sc.e_2 {

        // A failure only broadcasts a connectivity change, and only when there is no connection
        // and the current activity is a BaseActivity. Every other failure is dropped.
        override fun a(call: wc.k_2, e: IOException) {
            if (!TordelorApplication.hasNetworkConnection(TordelorApplication.instance)) {
                TordelorApplication.instance.currentActivity?.let {
                    if (it is BaseActivity) {
                        k1.a_2.a(it).b(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
                        ae.a_2.a.a("No network, broadcast sent")
                    }
                }
            }
        }

        override fun b(call: wc.k_2, response: b0_2) {
            if (skipEmptyResponse(response)) return
            if (response.s) {
                if (hasRequestFlag(response.d, "backgroundRequest")) {
                    ae.a_2.a.a("onResponse | Background request: true")
                    if (!hasRequestFlag(response.d, "redirectRequest")) {
                        var data: PageResult? = null
                        if (response.k != null && response.l == null) {
                            val headers = PageCache.fromHeaders(response.i.d())
                            val fetchAge = response.j("X-Tordelor-Page-AutoRefreshStale", null)
                            // [0] url, [1] content, [2] mime type, [3] charset
                            var dat: Array<String?>? = null
                            response.j?.let {
                                val mediaType = it.j()
                                dat = arrayOfNulls(4)
                                mediaType?.let {
                                    val type = it.a_5
                                    if (!TextUtils.isEmpty(type)) {
                                        // A limit of 2 keeps everything after the first ';'
                                        // together. For example, "text/html; charset=utf-8" gives
                                        // [2] = "text/html" and [3] = "charset=utf-8", with the
                                        // prefix included.
                                        val pieces = type.split(";".toRegex(), limit = 2)
                                        if (pieces.isEmpty()) {
                                            dat!![2] = "text/html"
                                            dat!![3] = "utf-8"
                                        } else {
                                            if (TextUtils.isEmpty(pieces[0])) {
                                                dat!![2] = "text/html"
                                            } else {
                                                dat!![2] = pieces[0].trim { it <= ' ' }
                                            }
                                            if (pieces.size > 1) {
                                                if (!TextUtils.isEmpty(pieces[1])) {
                                                    dat!![3] = pieces[1].trim { it <= ' ' }
                                                } else {
                                                    dat!![3] = "utf-8"
                                                }
                                            } else {
                                                // With no parameters, image types get ISO-8859-1 to
                                                // match the byte-preserving read below. Every other
                                                // type defaults to utf-8.
                                                if (dat!![2]?.startsWith("image") == true) {
                                                    dat!![3] = StandardCharsets.ISO_8859_1.name()
                                                } else {
                                                    dat!![3] = "utf-8"
                                                }
                                            }
                                        }
                                    } else {
                                        dat!![2] = "text/html"
                                        dat!![3] = "utf-8"
                                    }
                                } ?: run {
                                    dat!![2] = "text/html"
                                    dat!![3] = "utf-8"
                                }
                                dat!![0] = response.d.a.i
                                try {
                                    // ISO-8859-1 maps each byte to exactly one char, so the image
                                    // bytes come back unchanged when re-encoded with the same
                                    // charset below. PDF and audio bodies are not read, and [1]
                                    // stays null.
                                    if (dat!![2]?.startsWith("image") == true) {
                                        val b = it.b()
                                        dat!![1] = String(b, StandardCharsets.ISO_8859_1)
                                    } else if (dat!![2] != "application/pdf"
                                        && dat!![2] != "image/*"
                                        && !dat!![2]!!.contains("audio/")
                                    ) {
                                        dat!![1] = it.s()
                                    }

                                } catch (ie: IOException) {
                                    ie.printStackTrace()
                                    val message = "i/o exception in fragment: ${ie.message}"
                                    ae.a_2.a.c(message)
                                    ae.a_2.a.i("have a Tordelor Error")
                                    // On a read failure the whole array is dropped, so PageResult
                                    // receives an empty details list.
                                    dat = null
                                }
                            }
                            // Details keep the [0]..[3] layout and are empty when there was no
                            // body or it could not be read.
                            data = PageResult(headers, fetchAge, if (dat == null) emptyList() else dat!!.toList())
                        }
                        if (data != null) {
                            pageCallbacks?.let { listener ->
                                val callingUrl = call.e.a.i
                                val headers = data.page
                                val fullDetails = data.details
                                val body = data.autoRefreshStale
                                // Per the [0]..[3] layout above, index 0 holds the request URL and
                                // index 2 holds the mime type, whatever the local names say.
                                val contentType = fullDetails[0]
                                val url = fullDetails.getOrNull(2) ?: ""
                                var htmlOrData: String = ""
                                var isImage = false
                                var enc = fullDetails.getOrNull(3) ?: ""
                                if (url.startsWith("image")) {
                                    isImage = true
                                    var charset: Charset? = null
                                    try {
                                        charset = Charset.forName(enc)
                                    } catch (ignored: Exception) {
                                    }
                                    var b64: String? = null
                                    if (charset != null) {
                                        val bytes = fullDetails[1].toByteArray(charset)
                                        b64 = Base64.encodeToString(bytes, Base64.DEFAULT)
                                    }
                                    // If the charset name cannot be resolved, b64 stays null and
                                    // the data URI gets an empty payload, because htmlOrData is
                                    // still "" at this point.
                                    htmlOrData = "<img src=\"data:image/jpeg;base64,${b64 ?: htmlOrData}\" />"
                                } else {
                                    htmlOrData = fullDetails.getOrNull(1) ?: ""
                                }
                                if (isImage) enc = aa.a_2.b.name()
                                val pageData = PageData(contentType, callingUrl, htmlOrData, url, enc)
                                // Only an auto-refresh page whose stale value is exactly "0" gets
                                // a plain completion. Every other case delivers the page data.
                                if (headers.autoRefresh && body != null && body == "0") {
                                    listener.onPageFinished(PageFinished(contentType))
                                } else {
                                    listener.onPageResponse(PageResponse(PageTarget(headers.pageId), pageData))
                                }
                            }
                        }
                    }
                } else {
                    ae.a_2.a.a("Not a background request: ${response.d.a}")
                }
                if (RefreshState.pending) {
                    RefreshState.pending = false
                }
                // This runs on every path of the successful branch, after any body has been
                // consumed above.
                response.close()
            } else {
                ae.a_2.a.f("Force network response: ${response.d.a} | ${response.f} code: ${response.g}")
                response.close()
            }
        }
    }

    class HttpAuthException(s: String) : IOException(s)

    @Throws(IOException::class)
    override fun a(chain: xc.g_2): b0_2 {
        val newHeaders = HashMap<String, String>()
        val original = chain.e
        val builder = original.a()

        val originalRequest = x_2(builder)
        val originalUrlString = originalRequest.a.i

        var originalResponse = chain.b(originalRequest)
        /**
         * A 504 with no connection fails at once with an IOException, after notifying a
         * BaseActivity. With a connection, the request is sent once more, and that result replaces
         * the first.
         */
        if (originalResponse.g == 504) {
            if (!TordelorApplication.hasNetworkConnection(TordelorApplication.instance)) {
                ae.a_2.a.c("network problem, show error loading page")
                TordelorApplication.instance.currentActivity?.let {
                    if (it is BaseActivity) {
                        k1.a_2.a(it).b(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
                    }
                }
                originalResponse.close()
                throw IOException("Network problem, show error loading page")
            }
            // Retry once, bypassing the cache
            val clonedRequestBuilder = original.a().apply {
                a(sc.d_2.n)
            }
            originalResponse = chain.b(x_2(clonedRequestBuilder))
        }

        if (isRedirect(originalResponse)) {
            var count = 0
            // The count is checked before it is incremented, so eleven hops are followed normally.
            // The response from the twelfth hop is closed and turns into "Hit max redirects".
            label@ while (isRedirect(originalResponse)) {
                var location = originalResponse.j("Location", null)
                if (!location.isNullOrEmpty()) {
                    // Resolve a relative location against the current URL
                    var urlBuilder: sc.s_2.a_2?
                    try {
                        // A location that cannot be resolved against the current URL is used
                        // exactly as given.
                        urlBuilder = sc.s_2.a_2()
                        urlBuilder.d(originalResponse.d.a, location)
                    } catch (iae: IllegalArgumentException) {
                        urlBuilder = null
                    }
                    val fullURL: sc.s_2? = urlBuilder?.a()
                    val fullURLString = fullURL?.i
                    if (fullURLString != null) {
                        location = fullURLString
                    }
                    ae.a_2.a.a("Location: $location")
                } else {
                    location = null
                }
                if (!location.isNullOrEmpty()) {
                    val apiConfig = ApiConfig.forUrl(location)
                    apiConfig?.let { config ->
                        if (config.isLogin()) {
                            ApiConfig.forUrl(location)?.let {
                                if (it.hasParameter("_kgologin_action")) {
                                    onLoginRedirect(LoginRedirect(originalUrlString, config))
                                    ae.a_2.a.a("Login api, interceptor redirect to login $location")
                                    if (LoginPolicy.shouldPassThrough(config)) {
                                        return originalResponse
                                    } else {
                                        // 603, 600 and 601 are set here, not by a server. 603
                                        // means a login, site or app redirect was handed to a
                                        // callback instead of followed. 600 means building the
                                        // redirect request threw IllegalArgumentException. 601
                                        // means an IOException occurred.
                                        return originalResponse.k().apply { c = 603 }.a()
                                    }
                                }
                            }
                        }
                        when (config.moduleType()) {
                            "site", "app" -> {
                                onSiteRedirect(config)
                                return originalResponse.k().apply { c = 603 }.a()
                            }
                        }
                    }

                    try {
                        // This flag reaches a request only through the background refresh below,
                        // where newHeaders becomes the tag. After a followed redirect, that
                        // refresh therefore carries redirectRequest=true, and backgroundCallback
                        // skips page delivery for it.
                        HttpClientManager.getInstance(TordelorApplication.instance).invalidate(original)
                        newHeaders["redirectRequest"] = "true"
                        try {
                            originalResponse.close()
                        } catch (t: IllegalStateException) {
                            ae.a_2.a.b(t, "Error closing previous Response before following redirect")
                        }
                        val requestBuilder = original.a()
                        requestBuilder.d(location)
                        requestBuilder.a(sc.d_2.n)
                        // Only a POST answered with 301 or 302 is switched to a bodyless GET.
                        // Every other status keeps the method.
                        if ("POST" == originalResponse.d.b) {
                            if (originalResponse.g == 301 || originalResponse.g == 302) {
                                requestBuilder.c("GET", null)
                            }
                        }
                        // The conditional header is removed so that the redirect target cannot
                        // answer with a 304 for a cache entry of a different URL.
                        requestBuilder.c.e("If-None-Match")
                        val newRequest = x_2(requestBuilder)
                        val redirectResponseBuilder = chain.b(newRequest).k()
                        // Keep the previous response, without its body, as the prior response
                        val priorResponseBuilder = originalResponse.k()
                        priorResponseBuilder.g = d0_2.d
                        redirectResponseBuilder.j = priorResponseBuilder.a()
                        originalResponse = redirectResponseBuilder.a()
                    } catch (uhe: UnknownServiceException) {
                        ae.a_2.a.d(uhe, "Error trying to redirect to " + location)
                        throw uhe
                    } catch (iae: IllegalArgumentException) {
                        ae.a_2.a.d(iae, "Error trying to redirect to " + location)
                        return originalResponse.k().apply { c = 600 }.a()
                    } catch (ioe: IOException) {
                        ae.a_2.a.d(ioe, "Error trying to redirect to " + location)
                        return originalResponse.k().apply { c = 601 }.a()
                    } catch (e: Exception) {
                        ae.a_2.a.a("Unable to follow HTTP Location redirect: " + location + " | Error: " + e)
                        // Any other exception stops following and returns the last response as it
                        // stands.
                        break@label
                    }
                    ae.a_2.a.a("$count response code after redirect ${originalResponse.g} | URL: ${originalResponse.d.a}")
                    if (count > 10) {
                        originalResponse.close()
                        throw IOException("Hit max redirects")
                    }
                    count++
                    continue@label
                }
                ae.a_2.a.a("Empty location or invalid url")
                break@label
            }
        }
        /**
         * On a background refresh, a 304 means the cached copy is current and is reported as an
         * IOException. A 401 becomes HttpAuthException. Any other failure code falls through and
         * is returned as is.
         */
        if (originalResponse.k != null && hasRequestFlag(original, "backgroundRequest")) {
            if (originalResponse.s) {
                ae.a_2.a.a("Performing background request: $originalUrlString")
                PageCache.store(originalUrlString, originalResponse)
                onBackgroundResponse(originalResponse.i.d())
                return originalResponse
            } else if (originalResponse.g == 304) {
                originalResponse.close()
                throw IOException("Cache is up to date")
            } else {
                ae.a_2.a.i("Force network call is not successful for URL: ${originalResponse.d.a} | Code: ${originalResponse.g}: ${originalResponse.f}")
                if (originalResponse.g == 401) {
                    originalResponse.close()
                    throw HttpAuthException("$originalUrlString responded with a 401 status code")
                }
            }
        } else if (originalResponse.s) {
            if (originalResponse.l == null || originalResponse.k != null) {
                ae.a_2.a.a("Successful network response from URL: ${originalResponse.d.a}")
                val apiConfig = ApiConfig.forUrl(originalUrlString)
                apiConfig?.let {
                    PageCache.store(it.normalizedUrl(), originalResponse)
                    onBackgroundResponse(originalResponse.i.d())
                }
            } else {
                // Served from cache only: refresh it from the network in the background
                val redirect = HttpClientManager.client
                val eTag = originalResponse.j("ETag", null)
                newHeaders["backgroundRequest"] = "true"
                val clonedRequestBuilder = original.a()
                clonedRequestBuilder.a(sc.d_2.n)
                val tags: MutableMap<KClass<*>, Any>
                // A new map is installed only when the builder has no tags. Otherwise the existing
                // map receives the Any::class entry, which replaces any earlier flags stored under
                // that key.
                if (clonedRequestBuilder.f.isEmpty()) {
                    tags = LinkedHashMap()
                    clonedRequestBuilder.f = tags
                } else {
                    @Suppress("UNCHECKED_CAST")
                    tags = clonedRequestBuilder.f as MutableMap<KClass<*>, Any>
                }
                // hasRequestFlag reads this map, which is how the follow-up request is recognised
                // as a background request in both a() and backgroundCallback.
                tags[Any::class] = newHeaders
                if (!TextUtils.isEmpty(eTag)) {
                    val etag = originalResponse.j("ETag", null)
                    etag?.let {
                        clonedRequestBuilder.b("If-None-Match", it)
                    }
                }
                val useActivation = ApiConfig.forUrl(originalUrlString)
                // A null kind passes both matches checks. backgroundCallback is attached only when
                // an ApiConfig exists, the kind is not "api", and an ETag is present if the kind
                // is "external". Otherwise the call is built but d(...) is never invoked on it.
                val useWifiOnly = useActivation != null
                        && useActivation.kind?.matches("api") != true
                        && (!TextUtils.isEmpty(eTag) || useActivation.kind?.matches("external") != true)
                if (useWifiOnly) {
                    redirect.a(x_2(clonedRequestBuilder)).d(backgroundCallback)
                } else {
                    redirect.a(x_2(clonedRequestBuilder))
                }
            }
        } else {
            ae.a_2.a.i("Unsuccessful response from URL: ${originalResponse.d.a} | Code: ${originalResponse.g}: ${originalResponse.f}")
        }
        return originalResponse
    }
}
