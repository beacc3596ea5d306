package tordelor.network

import android.content.Context
import app.ixnerix.WebViewCookieJar
import app.network.CookieSync
import java.io.File
import okhttp3.Cache
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import welbemex.tordelor.application.TordelorApplication

/**
 * Holds the app's one HTTP client: pages and API replies share its disk cache and the WebView's
 * cookies, and every call goes through [backgroundCacheInterceptor].
 */
class HttpClientManager private constructor(context: Context) {

    private val cache = Cache(File(context.cacheDir, "http"), CACHE_SIZE)

    /**
     * Redirects are not followed by OkHttp, since the interceptor follows them itself and turns
     * login and site redirects into its own status codes.
     */
    private val httpClient: OkHttpClient = CookieSync.install(OkHttpClient.Builder())
        // OkHttp hands the jar a cached reply's Set-Cookie again each time it serves that reply (also after a 304),
        // which would bring back a cookie the site has since deleted (a signed-out session): the jar keeps the cookies
        // of the replies from the network only.
        .cookieJar(object : CookieJar {
            override fun loadForRequest(url: HttpUrl): List<Cookie> = WebViewCookieJar.INSTANCE.loadForRequest(url)
            override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {}
        })
        .addNetworkInterceptor { chain ->
            chain.proceed(chain.request()).also { reply ->
                Cookie.parseAll(reply.request.url, reply.headers).takeIf { it.isNotEmpty() }
                    ?.let { WebViewCookieJar.INSTANCE.saveFromResponse(reply.request.url, it) }
            }
        }
        .cache(cache)
        .followRedirects(false)
        .followSslRedirects(false)
        .addInterceptor(backgroundCacheInterceptor)
        .build()

    /** Drops the cached response for the request's URL, so the next load asks the network. */
    fun invalidate(request: Request) {
        val url = request.url.toString()
        val urls = cache.urls()
        while (urls.hasNext()) {
            if (urls.next() == url) {
                urls.remove()
            }
        }
    }

    companion object {
        private const val CACHE_SIZE = 50L * 1024 * 1024

        @Volatile
        private var instance: HttpClientManager? = null

        /** The callbacks of this interceptor are set by the app's wiring. */
        @JvmField
        val backgroundCacheInterceptor = BackgroundCacheInterceptor()

        @JvmStatic
        fun getInstance(context: Context): HttpClientManager =
            instance ?: synchronized(this) {
                instance ?: HttpClientManager(context.applicationContext).also { instance = it }
            }

        @JvmStatic
        val client: OkHttpClient
            get() = getInstance(TordelorApplication.instance).httpClient
    }
}
