/*
 * Intercepts OkHttp calls so that pages are served from the HTTP cache when offline and a 504 is
 * retried once over the network. Redirects are followed by hand, with login and site or app
 * locations handed to the callbacks instead. Successful network responses are stored in PageCache.
 * A page served only from the cache triggers a network refresh flagged through a HashMap request
 * tag, and the result of that refresh reaches backgroundCallback. There it is parsed into PageData
 * and passed to pageCallbacks. The lateinit callbacks must be assigned before intercept first
 * needs them, and RefreshState.pending is cleared by every successful background-callback
 * response.
 */
package tordelor.network

import android.content.Intent
import android.net.ConnectivityManager
import android.text.TextUtils
import android.util.Base64

import java.io.IOException
import java.net.UnknownServiceException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber

import kgourl.KgoUrl
import kgourl.ApiConfig
import cache.PageCache
import login.LoginPolicy
import welbemex.tordelor.application.TordelorApplication
import sync.RefreshState
import activity.BaseActivity

class BackgroundCacheInterceptor : Interceptor {

    /**
     * Read only by backgroundCallback; while it is null, a parsed background page is built and
     * then dropped.
     */
    @JvmField
    var pageCallbacks: PageCallbacks? = null
    /**
     * Reading any of these three before it is assigned throws
     * UninitializedPropertyAccessException. onLoginRedirect gets the URL first asked for and the
     * parsed login location.
     */
    lateinit var onLoginRedirect: (LoginRedirect) -> Unit
    /**
     * Receives the parsed redirect location whose moduleType is "site" or "app"; the response is
     * then rewritten to code 603.
     */
    lateinit var onSiteRedirect: (KgoUrl) -> Unit
    /**
     * Receives the header multimap of each successful network response that intercept stores in
     * PageCache.
     */
    lateinit var onBackgroundResponse: (Map<String, List<String>>) -> Unit
    /** A sign-in page of the site, shown in the app, signed the user in and sent them on to a page. */
    @JvmField
    var onLoginReturn: (String) -> Unit = {}

    companion object {

        // Reads a boolean flag from the HashMap attached to the request as its tag
        @JvmStatic
        fun hasRequestFlag(request: Request, key: String): Boolean {
            // Only a HashMap stored as the Object tag is read. A missing key, another tag type, or
            // any value whose text is not "true" (ignoring case) gives false.
            val map = request.tag() as? HashMap<*, *>
            val value = map?.get(key)
            return value?.toString()?.toBoolean() ?: false
        }

        /**
         * OkHttp answers 504 when a request forced to the cache finds no stored copy. After a true
         * result the response is already closed and must not be read.
         */
        @JvmStatic
        fun skipEmptyResponse(response: Response): Boolean {
            if (response.code == 504) {
                Timber.d("skip empty response")
                response.close()
                return true
            }
            return false
        }

        /**
         * A 201 counts whatever its headers. A 3xx counts only with a non-empty Location, so 302
         * without one gives false, while a 201 without Location enters the loop and stops at
         * "Empty location".
         */
        @JvmStatic
        fun isRedirect(response: Response): Boolean {
            return when (response.code) {
                201 -> true
                else -> {
                    val location = response.header("Location", null)
                    (response.code in 300..399) && !location.isNullOrEmpty()
                }
            }
        }
    }

    /**
     * Receives the refresh calls enqueued at the end of intercept, on OkHttp's dispatcher thread
     * rather than the caller's.
     */
    @JvmField
    val backgroundCallback: Callback = object : Callback {

        // Acts only when offline and the current activity is a BaseActivity; with a connection,
        // every failure, including "Cache is up to date" and HttpAuthException, is dropped without
        // action.
        override fun onFailure(call: Call, e: IOException) {
            if (!TordelorApplication.hasNetworkConnection(TordelorApplication.instance)) {
                TordelorApplication.instance.currentActivity?.let {
                    if (it is BaseActivity) {
                        LocalBroadcastManager.getInstance(it).sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
                        Timber.d("No network, broadcast sent")
                    }
                }
            }
        }

        override fun onResponse(call: Call, response: Response) {
            // A 504 is closed here, so none of the branches below run for it.
            if (skipEmptyResponse(response)) return
            if (response.isSuccessful) {
                if (hasRequestFlag(response.request, "backgroundRequest")) {
                    Timber.d("onResponse | Background request: true")
                    // The redirect flag is written into the same map that intercept later sets as
                    // the tag of the refresh, so a refresh issued after following a redirect is
                    // not parsed.
                    if (!hasRequestFlag(response.request, "redirectRequest")) {
                        var data: PageResult? = null
                        // Only a response fetched wholly from the network is parsed. A cached one,
                        // or a revalidated one with both parts set, leaves data null.
                        if (response.networkResponse != null && response.cacheResponse == null) {
                            val headers = PageCache.fromHeaders(response.headers.toMultimap())
                            val fetchAge = response.header("X-Tordelor-Page-AutoRefreshStale", null)
                            // [0] url, [1] content, [2] mime type, [3] charset
                            var pageDetails: Array<String?>? = null
                            response.body?.let {
                                val mediaType = it.contentType()
                                // Slots that no branch below fills stay null.
                                pageDetails = arrayOfNulls(4)
                                mediaType?.let {
                                    val type = it.toString()
                                    if (!TextUtils.isEmpty(type)) {
                                        // A limit of 2 keeps everything after the first ';'
                                        // together. For example, "text/html; charset=utf-8" gives
                                        // [2] = "text/html" and [3] = "utf-8", the parameter's
                                        // name dropped.
                                        val pieces = type.split(";".toRegex(), limit = 2)
                                        if (pieces.isEmpty()) {
                                            pageDetails!![2] = "text/html"
                                            pageDetails!![3] = "utf-8"
                                        } else {
                                            if (TextUtils.isEmpty(pieces[0])) {
                                                pageDetails!![2] = "text/html"
                                            } else {
                                                // Trimming with it <= ' ' strips spaces and control
                                                // characters at both ends.
                                                pageDetails!![2] = pieces[0].trim { it <= ' ' }
                                            }
                                            if (pieces.size > 1) {
                                                if (!TextUtils.isEmpty(pieces[1])) {
                                                    // A parameter without "charset=" is kept whole, so
                                                    // "text/plain; format=flowed" gives [3] =
                                                    // "format=flowed".
                                                    pageDetails!![3] = pieces[1].trim { it <= ' ' }.substringAfter("charset=")
                                                } else {
                                                    pageDetails!![3] = "utf-8"
                                                }
                                            } else {
                                                // ISO-8859-1 maps each byte to one char, so image
                                                // bytes can later be turned back into the same
                                                // bytes.
                                                if (pageDetails!![2]?.startsWith("image") == true) {
                                                    pageDetails!![3] = StandardCharsets.ISO_8859_1.name()
                                                } else {
                                                    pageDetails!![3] = "utf-8"
                                                }
                                            }
                                        }
                                    } else {
                                        pageDetails!![2] = "text/html"
                                        pageDetails!![3] = "utf-8"
                                    }
                                } ?: run {
                                    pageDetails!![2] = "text/html"
                                    pageDetails!![3] = "utf-8"
                                }
                                // This is the final URL after any redirects, not the URL given to
                                // the call.
                                pageDetails!![0] = response.request.url.toString()
                                try {
                                    // Images are decoded with ISO-8859-1 regardless of the charset
                                    // stored in slot 3.
                                    if (pageDetails!![2]?.startsWith("image") == true) {
                                        val imageBytes = it.bytes()
                                        pageDetails!![1] = String(imageBytes, StandardCharsets.ISO_8859_1)
                                    } else if (pageDetails!![2] != "application/pdf"
                                        && pageDetails!![2] != "image/*"
                                        && !pageDetails!![2]!!.contains("audio/")
                                    ) {
                                        // PDF and audio bodies are never read, so slot 1 stays
                                        // null and later becomes "".
                                        pageDetails!![1] = it.string()
                                    }

                                } catch (ie: IOException) {
                                    ie.printStackTrace()
                                    val message = "i/o exception in fragment: ${ie.message}"
                                    Timber.e(message)
                                    Timber.w("have a Tordelor Error")
                                    // An unreadable body yields an empty details list, which the
                                    // check below turns into no data.
                                    pageDetails = null
                                }
                            }
                            // With no body at all, pageDetails is still null, giving the same
                            // empty list.
                            data = PageResult(headers, fetchAge, if (pageDetails == null) emptyList() else pageDetails!!.toList())
                        }
                        // A body that could not be read leaves nothing to show, and the page shown stays as it is.
                        if (data?.details.isNullOrEmpty()) data = null
                        if (data != null) {
                            pageCallbacks?.let { listener ->
                                val callingUrl = call.request().url.toString()
                                val headers = data.page
                                val fullDetails = data.details
                                val body = data.autoRefreshStale
                                // contentType holds slot 0, the final URL, and url holds slot 2,
                                // the mime type; both are passed on in those roles below.
                                val contentType = fullDetails[0]
                                val url = fullDetails.getOrNull(2) ?: ""
                                var htmlOrData: String = ""
                                var isImage = false
                                var enc = fullDetails.getOrNull(3) ?: ""
                                if (url.startsWith("image")) {
                                    isImage = true
                                    var charset: Charset? = null
                                    try {
                                        // Charset.forName throws for a blank or unknown name; b64
                                        // then stays null and the data URI carries no bytes.
                                        charset = Charset.forName(enc)
                                    } catch (ignored: Exception) {
                                    }
                                    var b64: String? = null
                                    if (charset != null) {
                                        // With the ISO-8859-1 name from slot 3 this restores the
                                        // original image bytes before Base64 encoding.
                                        val bytes = fullDetails[1].toByteArray(charset)
                                        b64 = Base64.encodeToString(bytes, Base64.DEFAULT)
                                    }
                                    // The data URI is always labelled image/jpeg.
                                    htmlOrData = "<img src=\"data:image/jpeg;base64,${b64 ?: htmlOrData}\" />"
                                } else {
                                    htmlOrData = fullDetails.getOrNull(1) ?: ""
                                }
                                // An image goes to the web view as the html that holds it (as WebContentLoader shows it), not as image bytes.
                                if (isImage) enc = Charsets.UTF_8.name()
                                // An image is passed as html with mime type "text/html"; any other
                                // page keeps its own mime type and charset.
                                val pageData = PageData(contentType, callingUrl, htmlOrData, if (isImage) "text/html" else url, enc)
                                // For example, with headers.autoRefresh true and an
                                // autoRefreshStale value of "0", only onPageFinished fires and the
                                // fetched content is not delivered.
                                if (headers.autoRefresh && body != null && body == "0") {
                                    listener.onPageFinished(PageFinished(contentType))
                                } else {
                                    listener.onPageResponse(PageResponse(PageTarget(headers.pageId), pageData))
                                }
                            }
                        }
                    }
                } else {
                    Timber.d("Not a background request: ${response.request.url}")
                }
                // Cleared after any successful response here, background or not.
                if (RefreshState.pending) {
                    RefreshState.pending = false
                }
                // Closing releases the connection; the body has already been consumed into strings
                // above.
                response.close()
            } else {
                // Failed background responses are only logged and closed.
                Timber.i("Force network response: ${response.request.url} | ${response.message} code: ${response.code}")
                response.close()
            }
        }
    }

    /**
     * Thrown by intercept on a 401 to a background request; as an IOException it reaches onFailure
     * of an enqueued call.
     */
    class HttpAuthException(s: String) : IOException(s)

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        /**
         * Created anew for each intercept call; it collects "redirectRequest" and
         * "backgroundRequest" and is used only as the tag of the background refresh.
         */
        val newHeaders = HashMap<String, String>()
        val original = chain.request()
        val builder = original.newBuilder()
        // Offline, a page kept in the HTTP cache is served as it is ("Showing saved content"); one
        // that is not kept gives the 504 below.
        if (!original.cacheControl.noCache && !TordelorApplication.hasNetworkConnection(TordelorApplication.instance)) {
            builder.cacheControl(CacheControl.FORCE_CACHE)
        }

        val originalRequest = builder.build()
        val originalUrlString = originalRequest.url.toString()

        /**
         * With FORCE_CACHE and nothing stored, OkHttp answers 504 without touching the network.
         */
        var originalResponse = chain.proceed(originalRequest)
        /**
         * Offline, a 504 becomes an IOException after the connectivity broadcast. Online, the
         * request is sent once more.
         */
        if (originalResponse.code == 504) {
            if (!TordelorApplication.hasNetworkConnection(TordelorApplication.instance)) {
                Timber.e("network problem, show error loading page")
                TordelorApplication.instance.currentActivity?.let {
                    if (it is BaseActivity) {
                        LocalBroadcastManager.getInstance(it).sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
                    }
                }
                originalResponse.close()
                throw IOException("Network problem, show error loading page")
            }
            // Retry once, bypassing the cache
            originalResponse.close()
            // Built from original rather than builder, so the FORCE_CACHE added above is not
            // carried into the retry.
            val clonedRequestBuilder = original.newBuilder().apply {
                cacheControl(CacheControl.FORCE_NETWORK)
            }
            originalResponse = chain.proceed(clonedRequestBuilder.build())
        }

        if (isRedirect(originalResponse)) {
            // count is checked after each hop and then raised. The 12th followed hop sees count 11
            // and throws, whatever that hop returned.
            var count = 0
            label@ while (isRedirect(originalResponse)) {
                // Location is read afresh from each new response, so chains of redirects resolve
                // hop by hop.
                var location = originalResponse.header("Location", null)
                if (!location.isNullOrEmpty()) {
                    // Resolve a relative location against the current URL
                    // A location that cannot be resolved against the current URL is used
                    // exactly as given.
                    val fullURL: HttpUrl? = originalResponse.request.url.resolve(location)
                    val fullURLString = fullURL?.toString()
                    if (fullURLString != null) {
                        location = fullURLString
                    }
                    Timber.d("Location: $location")
                } else {
                    location = null
                }
                if (!location.isNullOrEmpty()) {
                    // Null when ApiConfig does not recognise the location; then only the generic
                    // follow below applies.
                    val apiConfig = ApiConfig.forUrl(location)
                    apiConfig?.let { config ->
                        if (config.isLogin()) {
                            ApiConfig.forUrl(location)?.let {
                                if (it.hasParameter("_kgologin_action")) {
                                    onLoginRedirect(LoginRedirect(originalUrlString, config))
                                    Timber.d("Login api, interceptor redirect to login $location")
                                    // LoginPolicy decides whether the caller sees the real
                                    // redirect response or the rewritten 603.
                                    if (LoginPolicy.shouldPassThrough(config)) {
                                        return originalResponse
                                    } else {
                                        return originalResponse.newBuilder().code(603).build()
                                    }
                                }
                            }
                        }
                        // "site" and "app" locations are handed to onSiteRedirect and never
                        // fetched here.
                        when (config.moduleType()) {
                            "site", "app" -> {
                                onSiteRedirect(config)
                                return originalResponse.newBuilder().code(603).build()
                            }
                        }
                    }

                    // A sign-in page answered with a session and a page of the site: the log-in in the app's web content is done.
                    if (ApiConfig.forUrl(originalResponse.request.url.toString())?.getParam("_kgologin_action") == "login" &&
                        originalResponse.header("Set-Cookie", null) != null && apiConfig != null && !apiConfig.isLogin() && !apiConfig.isExternal()
                    ) onLoginReturn(location)
                    try {
                        // Called with original, the request before any FORCE_CACHE, on every hop.
                        HttpClientManager.getInstance(TordelorApplication.instance).invalidate(original)
                        newHeaders["redirectRequest"] = "true"
                        try {
                            originalResponse.close()
                        } catch (t: IllegalStateException) {
                            Timber.e(t, "Error closing previous Response before following redirect")
                        }
                        // Built from original, so headers and body of the first request carry over
                        // to each hop; only the URL, cache control and possibly the method change.
                        val requestBuilder = original.newBuilder()
                        requestBuilder.url(location)
                        requestBuilder.cacheControl(CacheControl.FORCE_NETWORK)
                        // Only a POST answered with 301, 302 or 303 is switched to a bodyless GET.
                        // Every other status keeps the method.
                        if ("POST" == originalResponse.request.method) {
                            if (originalResponse.code == 301 || originalResponse.code == 302 || originalResponse.code == 303) {
                                requestBuilder.method("GET", null)
                            }
                        }
                        // The new URL is not sent a validator taken from the earlier request.
                        requestBuilder.removeHeader("If-None-Match")
                        val newRequest = requestBuilder.build()
                        // The hop goes through chain.proceed, so later interceptors and the cache
                        // see it, but this interceptor does not run again for it.
                        val redirectResponseBuilder = chain.proceed(newRequest).newBuilder()
                        // Keep the previous response, without its body, as the prior response
                        val priorResponseBuilder = originalResponse.newBuilder()
                        // OkHttp rejects a prior response that still has a body, so the body is
                        // dropped first.
                        priorResponseBuilder.body(null)
                        redirectResponseBuilder.priorResponse(priorResponseBuilder.build())
                        originalResponse = redirectResponseBuilder.build()
                    } catch (uhe: UnknownServiceException) {
                        Timber.w(uhe, "Error trying to redirect to " + location)
                        throw uhe
                    } catch (iae: IllegalArgumentException) {
                        Timber.w(iae, "Error trying to redirect to " + location)
                        // requestBuilder.url throws IllegalArgumentException for a location that
                        // is not a valid http or https URL.
                        return originalResponse.newBuilder().code(600).build()
                    } catch (ioe: IOException) {
                        Timber.w(ioe, "Error trying to redirect to " + location)
                        return originalResponse.newBuilder().code(601).build()
                    } catch (e: Exception) {
                        // Any other exception ends the loop and the current originalResponse is
                        // returned.
                        Timber.d("Unable to follow HTTP Location redirect: " + location + " | Error: " + e)
                        break@label
                    }
                    Timber.d("$count response code after redirect ${originalResponse.code} | URL: ${originalResponse.request.url}")
                    if (count > 10) {
                        originalResponse.close()
                        throw IOException("Hit max redirects")
                    }
                    count++
                    continue@label
                }
                Timber.d("Empty location or invalid url")
                break@label
            }
        }
        /**
         * Only a background request that reached the network is handled here; the refresh it leads
         * to is decided below for ordinary requests.
         */
        if (originalResponse.networkResponse != null && hasRequestFlag(original, "backgroundRequest")) {
            if (originalResponse.isSuccessful) {
                Timber.d("Performing background request: $originalUrlString")
                // Background results are stored under the URL string as requested, while ordinary
                // ones below use the normalized URL.
                PageCache.store(originalUrlString, originalResponse)
                onBackgroundResponse(originalResponse.headers.toMultimap())
                return originalResponse
            } else if (originalResponse.code == 304) {
                originalResponse.close()
                throw IOException("Cache is up to date")
            } else {
                Timber.w("Force network call is not successful for URL: ${originalResponse.request.url} | Code: ${originalResponse.code}: ${originalResponse.message}")
                // Other failures fall through and the response is returned unchanged at the end.
                if (originalResponse.code == 401) {
                    originalResponse.close()
                    throw HttpAuthException("$originalUrlString responded with a 401 status code")
                }
            }
        } else if (originalResponse.isSuccessful) {
            // True whenever the network was used, including a revalidation that also had a cached
            // copy.
            if (originalResponse.cacheResponse == null || originalResponse.networkResponse != null) {
                Timber.d("Successful network response from URL: ${originalResponse.request.url}")
                val apiConfig = ApiConfig.forUrl(originalUrlString)
                apiConfig?.let {
                    // Unrecognised URLs are neither stored nor reported to onBackgroundResponse.
                    PageCache.store(it.normalizedUrl(), originalResponse)
                    onBackgroundResponse(originalResponse.headers.toMultimap())
                }
            } else {
                // Served from cache only: refresh it from the network in the background
                // The refresh is matched by the page id of the page shown, also when the app has not loaded it since it started.
                ApiConfig.forUrl(originalUrlString)?.let { PageCache.store(it.normalizedUrl(), originalResponse) }
                // The refresh goes through HttpClientManager.client, not through this chain, so it
                // runs as a separate call.
                val redirect = HttpClientManager.client
                val eTag = originalResponse.header("ETag", null)
                newHeaders["backgroundRequest"] = "true"
                val clonedRequestBuilder = original.newBuilder()
                clonedRequestBuilder.cacheControl(CacheControl.FORCE_NETWORK)
                // The Object tag replaces any earlier flags stored as that tag.
                // hasRequestFlag reads this map, which is how the follow-up request is recognised
                // as a background request in both intercept() and backgroundCallback.
                clonedRequestBuilder.tag(newHeaders)
                // With an ETag the refresh asks conditionally, so an unchanged page can be
                // answered with 304 and ends in onFailure.
                if (!TextUtils.isEmpty(eTag)) {
                    val etag = originalResponse.header("ETag", null)
                    etag?.let {
                        clonedRequestBuilder.header("If-None-Match", it)
                    }
                }
                // For example, kind null always passes; kind "api" never does; kind "external"
                // passes only when an ETag is present; an unrecognised URL never does.
                val useActivation = ApiConfig.forUrl(originalUrlString)
                val useWifiOnly = useActivation != null
                        && useActivation.kind?.matches("api") != true
                        && (!TextUtils.isEmpty(eTag) || useActivation.kind?.matches("external") != true)
                if (useWifiOnly) {
                    // The enqueued call returns at once; its result reaches backgroundCallback,
                    // and this intercept returns the cached response.
                    redirect.newCall(clonedRequestBuilder.build()).enqueue(backgroundCallback)
                } else {
                    redirect.newCall(clonedRequestBuilder.build())
                }
            }
        } else {
            Timber.w("Unsuccessful response from URL: ${originalResponse.request.url} | Code: ${originalResponse.code}: ${originalResponse.message}")
        }
        /**
         * Every branch that did not return or throw above returns the current response, so an
         * unsuccessful response is passed on unchanged.
         */
        return originalResponse
    }
}
