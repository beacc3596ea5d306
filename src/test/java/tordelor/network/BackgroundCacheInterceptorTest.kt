/*
 * Tests BackgroundCacheInterceptor in two ways. Most tests call intercept directly on a hand-made
 * Chain, whose answer function returns scripted Responses and records each request sent on. The
 * last two run HttpClientManager's real client against a local HttpServer, so the HTTP cache,
 * background refresh and cookie handling all take part. The interceptor's redirect and background
 * callbacks are replaced with lambdas that collect what they receive. Network state comes from the
 * shadowed ConnectivityManager and is set online before each test. The server tests point
 * KgoUrlCreator's shared site at the server's port.
 */
package tordelor.network

import android.net.ConnectivityManager
import android.util.Base64
import app.pages.CachedPage
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicInteger
import kgourl.KgoUrlCreator
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import android.net.NetworkCapabilities
import app.network.CookieSync
import cache.PageCache
import java.io.IOException
import java.util.concurrent.TimeUnit
import kgourl.KgoUrl
import okhttp3.Call
import okhttp3.Connection
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.Buffer
import okio.Source
import okio.buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import welbemex.tordelor.application.TordelorApplication

/** The rules of the app client's interceptor: 504 retries, redirects it follows or hands on, background refreshes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TordelorApplication::class)
class BackgroundCacheInterceptorTest {

    /**
     * Base page address; the scripted answers compare request paths against /north/.
     */
    private val site = "http://127.0.0.1:8080/north/"
    private val siteRedirects = mutableListOf<KgoUrl>()
    private val backgroundHeaders = mutableListOf<Map<String, List<String>>>()
    /**
     * Site redirects and background response headers are collected for assertions, and login
     * redirects are ignored.
     */
    private val interceptor = BackgroundCacheInterceptor().apply {
        onLoginRedirect = {}
        onSiteRedirect = { siteRedirects += it }
        onBackgroundResponse = { backgroundHeaders += it }
    }

    @Before
    fun online() = network(internet = true)

    @Test
    fun a504IsAskedOnceMoreFromTheNetworkWhenOnline() {
        val replies = mutableListOf<Response>()
        // The first request gets a 504, and only a no-cache request gets 200, so the 200 shows the
        // retry asked the network rather than the cache.
        val chain = Chain(get(site + "news/")) { (if (it.cacheControl.noCache) reply(it, 200) else reply(it, 504)).also { reply -> replies += reply } }

        val response = interceptor.intercept(chain)

        assertEquals(200, response.code)
        // Exactly two requests went on: the original and one retry.
        assertEquals(2, chain.sent.size)
        // OkHttp refuses another request of the call while the 504 is still open.
        assertFalse(replies.first().body!!.source().isOpen)
        // One set of headers reaches onBackgroundResponse for the whole exchange.
        assertEquals(1, backgroundHeaders.size)
    }

    @Test
    fun a504WhileOfflineFailsWithoutAnotherTry() {
        // Without the internet capability the 504 becomes an IOException and no second request is
        // sent.
        network(internet = false)
        val chain = Chain(get(site + "news/")) { reply(it, 504) }

        assertThrows(IOException::class.java) { interceptor.intercept(chain) }
        assertEquals(1, chain.sent.size)
    }

    @Test
    fun aRedirectToAnotherSiteIsHandedOnAs603() {
        // A Location carrying _kgourl_type=site is resolved against the request URL and passed to
        // onSiteRedirect; the caller sees the app's own status 603 instead of the redirect.
        val chain = Chain(get(site + "campus/")) { reply(it, 302, "Location" to "/south/?_kgourl_type=site") }

        assertEquals(603, interceptor.intercept(chain).code)
        assertEquals("http://127.0.0.1:8080/south/?_kgourl_type=site", siteRedirects.single().toString())
    }

    @Test
    fun aPostAnswered302Or303IsFollowedWithAGetToTheResolvedLocation() {
        val post = Request.Builder().url(site + "search/").post("q=x".toRequestBody()).build()
        // Only the original path answers 302 with a relative Location, and every other request
        // answers 200.
        val chain = Chain(post) { if (it.url.encodedPath == "/north/search/") reply(it, 302, "Location" to "results/") else reply(it, 200) }

        val response = interceptor.intercept(chain)

        assertEquals(200, response.code)
        // The final 200 links back to the 302 through priorResponse.
        assertEquals(302, response.priorResponse!!.code)
        assertEquals("GET", chain.sent[1].method)
        // results/ resolves against search/ to search/results/, and the follow-up is a GET even
        // though the first request was a POST.
        assertEquals(site + "search/results/", chain.sent[1].url.toString())
        // A 303 must be followed the same way.
        val seeOther = Chain(post) { if (it.url.encodedPath == "/north/search/") reply(it, 303, "Location" to "results/") else reply(it, 200) }
        interceptor.intercept(seeOther)
        assertEquals("GET", seeOther.sent[1].method)
    }

    @Test
    fun aRedirectedPagesHeadersAreFoundUnderTheAddressItEndedAt() {
        val chain = Chain(get(site + "news/")) {
            // The first path redirects to the relative today/, and only the final page carries the
            // auto-refresh header.
            if (it.url.encodedPath == "/north/news/") reply(it, 302, "Location" to "today/") else reply(it, 200, "X-Tordelor-Page-AutoRefresh" to "1")
        }

        interceptor.intercept(chain)

        // The page is shown at news/today/: its auto-refresh is looked up there (PageState, WebContentLoader).
        assertTrue(PageCache.forPage(site + "news/today/")!!.autoRefresh)
    }

    @Test
    fun aPageServedFromTheCacheOnlyIsKnownByItsPageId() {
        // As after a restart: the HTTP cache answers, and the page's id is known from the cached headers alone.
        interceptor.intercept(Chain(get(site + "events/")) { reply(it, 200, "X-Tordelor-Page-Id" to "events-1", cached = true) })

        assertEquals("events-1", PageCache.forPage(site + "events/")!!.pageId)
    }

    @Test
    fun aRedirectThatCannotBeReachedGives601AndOneThatCannotBeAskedGives600() {
        // Asking the redirect target throws, and the interceptor turns that into status 601
        // instead of passing the exception on.
        val unreachable = Chain(get(site + "news/")) {
            if (it.url.encodedPath == "/north/news/") reply(it, 302, "Location" to "/north/events/") else throw IOException("refused")
        }
        assertEquals(601, interceptor.intercept(unreachable).code)

        // A mailto Location cannot be asked over HTTP and gives 600.
        val notHttp = Chain(get(site + "news/")) { reply(it, 302, "Location" to "mailto:help@example.edu") }
        assertEquals(600, interceptor.intercept(notHttp).code)
    }

    @Test
    fun aRedirectLoopEndsInAnError() {
        var asked = 0
        // Every answer redirects back to the same page; check throws an IllegalStateException at
        // 50 tries, so getting an IOException means the interceptor gave up on its own first.
        val loop = Chain(get(site + "news/")) { check(++asked < 50) { "endless" }; reply(it, 302, "Location" to "/north/news/") }
        assertThrows(IOException::class.java) { interceptor.intercept(loop) }
    }

    @Test
    fun aBackgroundRefreshAnswered304Or401Fails() {
        // Marked as a background refresh by a map tag whose backgroundRequest entry is the string
        // "true".
        val refresh = Request.Builder().url(site + "news/").tag(hashMapOf("backgroundRequest" to "true")).build()

        // network = true makes the reply look network-served; a 304 then throws an IOException and
        // a 401 throws the interceptor's own HttpAuthException.
        assertThrows(IOException::class.java) { interceptor.intercept(Chain(refresh) { reply(it, 304, network = true) }) }
        assertThrows(BackgroundCacheInterceptor.HttpAuthException::class.java) {
            interceptor.intercept(Chain(refresh) { reply(it, 401, network = true) })
        }
    }

    @Test
    fun aBackgroundRefreshWhoseBodyBreaksOffReachesNoPage() {
        val pages = mutableListOf<PageResponse>()
        interceptor.pageCallbacks = object : PageCallbacks {
            override fun onPageFinished(pageFinished: PageFinished) {}
            override fun onPageResponse(pageResponse: PageResponse) { pages += pageResponse }
        }
        val refresh = Request.Builder().url(site + "news/").tag(hashMapOf("backgroundRequest" to "true")).build()
        // Every read of this source throws, as a connection reset in mid-body would.
        val brokenOff = object : Source by Buffer() { override fun read(sink: Buffer, byteCount: Long): Long = throw IOException("reset") }
        val response = reply(refresh, 200, network = true).newBuilder().body(brokenOff.buffer().asResponseBody("text/html".toMediaType())).build()

        // On OkHttp's thread a throw here would end the app; the page shown stays as it is.
        interceptor.backgroundCallback.onResponse(OkHttpClient().newCall(refresh), response)
        assertTrue(pages.isEmpty())
    }

    @Test
    fun aPageServedFromTheCacheIsAskedAgainAndItsNewContentReachesThePageCallbacks() {
        // A page the HTTP cache may serve (max-age) with an ETag and a page id; each answer is a new version.
        val asked = AtomicInteger()
        // Collects each If-None-Match value a request sends, to show the background refresh is
        // conditional on the cached ETag.
        val conditions = LinkedBlockingQueue<String>()
        // Bytes served for .png paths; the test only checks that they come back Base64-encoded
        // inside an img data URL.
        val png = byteArrayOf(-119, 80, 78, 71, 0, -1, 10, -128)
        // Port 0 lets the system choose a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val version = asked.incrementAndGet()
            exchange.requestHeaders.getFirst("If-None-Match")?.let { conditions += it }
            val auto = exchange.requestURI.path.startsWith("/north/auto/")
            val image = exchange.requestURI.path.endsWith(".png")
            exchange.responseHeaders.add("Content-Type", if (image) "image/png" else "text/html; charset=utf-8")
            // max-age=600 lets the cache answer the second load (networkResponse null below) while
            // the interceptor asks again in the background.
            exchange.responseHeaders.add("Cache-Control", "max-age=600")
            exchange.responseHeaders.add("ETag", "\"v$version\"")
            exchange.responseHeaders.add("X-Tordelor-Page-Id", if (auto) "auto-1" else "news-1")
            // Auto pages carry auto-refresh 1 and stale 0.
            if (auto) exchange.responseHeaders.add("X-Tordelor-Page-AutoRefresh", "1")
            if (auto) exchange.responseHeaders.add("X-Tordelor-Page-AutoRefreshStale", "0")
            if (image) exchange.sendResponseHeaders(200, png.size.toLong()).also { exchange.responseBody.use { it.write(png) } }
            else exchange.answer("<p>version $version</p>")
        }
        server.start()
        try {
            KgoUrlCreator.init("http", "127.0.0.1:${server.address.port}")
            val responses = LinkedBlockingQueue<PageResponse>()
            val finished = LinkedBlockingQueue<PageFinished>()
            // The app's shared interceptor is reconfigured because HttpClientManager.client uses
            // it; one queue per callback lets the test wait for work done on OkHttp's threads.
            HttpClientManager.backgroundCacheInterceptor.apply {
                onLoginRedirect = {}; onSiteRedirect = {}; onBackgroundResponse = {}
                pageCallbacks = object : PageCallbacks {
                    override fun onPageFinished(pageFinished: PageFinished) { finished += pageFinished }
                    override fun onPageResponse(pageResponse: PageResponse) { responses += pageResponse }
                }
            }
            val page = "http://127.0.0.1:${server.address.port}/north/news/"
            // Returns the body and networkResponse, which is null when the cache answered.
            fun load(url: String) = HttpClientManager.client.newCall(get(url)).execute().use { it.body!!.string() to it.networkResponse }

            assertEquals("<p>version 1</p>", load(page).first)
            // Served from the cache as it stands, and asked again in the background with the cached copy's ETag.
            val cached = load(page)
            assertEquals("<p>version 1</p>", cached.first)
            assertNull(cached.second)
            val refreshed = responses.poll(10, TimeUnit.SECONDS)
            assertNotNull("no background refresh reached the page callbacks", refreshed)
            // The refresh was asked with the first version's ETag, and its answer is version 2
            // because the counter moved on.
            assertEquals("\"v1\"", conditions.poll())
            with(refreshed!!.page) { assertEquals(listOf(page, page, "<p>version 2</p>", "text/html"), listOf(baseUrl, url, data, mimeType)) }
            assertEquals("news-1", refreshed.site.id)
            // The web view showing the page knows it by the id its loader read (WebContentLoader, WebViewViewModel's filter).
            assertEquals(PageCache.forPage(page)!!.pageId, CachedPage(refreshed).siteId)

            // An auto-refresh page whose stale value is 0 asks to be reloaded instead.
            val auto = "http://127.0.0.1:${server.address.port}/north/auto/"
            // The first load fills the cache, and the second is served from it and starts the
            // refresh.
            load(auto); load(auto)
            assertEquals(auto, finished.poll(10, TimeUnit.SECONDS)?.url)
            // The auto page only reaches onPageFinished; no PageResponse is queued for it.
            assertTrue(responses.isEmpty())

            // An image comes back whole, as the html of an <img> that holds its bytes, for the web view to show.
            val map = "http://127.0.0.1:${server.address.port}/north/map.png"
            load(map); load(map)
            with(responses.poll(10, TimeUnit.SECONDS)!!.page) {
                // Base64.DEFAULT wraps lines and ends with a newline, and the expected html keeps
                // them exactly.
                assertEquals(listOf("<img src=\"data:image/jpeg;base64,${Base64.encodeToString(png, Base64.DEFAULT)}\" />", "text/html"), listOf(data, mimeType))
            }
        } finally {
            // stop(0) closes the server at once, also after a failed assertion.
            server.stop(0)
        }
    }

    @Test
    fun aCookieTheSiteDeletedStaysDeletedWhenACachedPageIsShownAgain() {
        // A page that set the session cookie, kept by the HTTP cache with its ETag (304 when unchanged), and the
        // sign-out that deletes the cookie (Max-Age=0), as a site keeping its session in the cookie answers them.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The logout path deletes the sid cookie; other paths answer 304 when the client sends the
        // stored ETag, and otherwise send the page and set sid=abc.
        server.createContext("/") { exchange ->
            if (exchange.requestURI.path == "/north/logout/") {
                exchange.responseHeaders.add("Set-Cookie", "sid=; Path=/; Max-Age=0; HttpOnly")
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.answer("""{"type":"logout","actions":["clearSessionData"]}""")
                return@createContext
            }
            exchange.responseHeaders.add("ETag", "\"news-1\"")
            if (exchange.requestHeaders.getFirst("If-None-Match") == "\"news-1\"") {
                // A length of -1 tells HttpServer that the 304 has no body.
                exchange.sendResponseHeaders(304, -1)
                exchange.close()
                return@createContext
            }
            exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
            exchange.responseHeaders.add("Set-Cookie", "sid=abc; Path=/; HttpOnly")
            exchange.answer("<p>news</p>")
        }
        server.start()
        try {
            KgoUrlCreator.init("http", "127.0.0.1:${server.address.port}")
            HttpClientManager.backgroundCacheInterceptor.apply { onLoginRedirect = {}; onSiteRedirect = {}; onBackgroundResponse = {} }
            val site = "http://127.0.0.1:${server.address.port}/north/"
            fun load(url: String) = HttpClientManager.client.newCall(get(url)).execute().use { it.body!!.string() }
            // The WebView cookie store, which both the app client and the sign-out client use.
            val cookies = android.webkit.CookieManager.getInstance()

            assertEquals("<p>news</p>", load(site + "news/"))
            // The page's Set-Cookie lands in the WebView store.
            assertEquals("sid=abc", cookies.getCookie(site))
            // Signed out with the sign-out's own client (SignOutHandler's), on the same WebView cookies.
            CookieSync.install(OkHttpClient.Builder()).build().newCall(get(site + "logout/")).execute().close()
            // Max-Age=0 removed the cookie.
            assertFalse(cookies.getCookie(site).orEmpty().contains("sid=abc"))

            // The page again, unchanged (304): the cached copy is shown, and the session stays deleted.
            assertEquals("<p>news</p>", load(site + "news/"))
            // The 304 revalidation must not bring back the cookie stored with the cached response;
            // the cookie text is the message, so a failure shows what came back.
            assertFalse(cookies.getCookie(site).orEmpty(), cookies.getCookie(site).orEmpty().contains("sid=abc"))
        } finally {
            server.stop(0)
        }
    }

    /** Answers 200 with [body], after the headers already added. */
    private fun HttpExchange.answer(body: String) {
        // The length sent is the byte count, not the character count.
        val bytes = body.toByteArray()
        sendResponseHeaders(200, bytes.size.toLong())
        responseBody.use { it.write(bytes) }
    }

    private fun network(internet: Boolean) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        // The 504 tests depend on this: the active network either has the internet capability or
        // has none.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (internet) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    private fun get(url: String) = Request.Builder().url(url).build()

    /**
     * Builds a scripted reply with an empty body; network and cached also attach a copy as
     * networkResponse or cacheResponse, built before the body is set, because OkHttp requires
     * those copies to have no body.
     */
    private fun reply(request: Request, code: Int, vararg headers: Pair<String, String>, network: Boolean = false, cached: Boolean = false): Response {
        val builder = Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message("reply")
        headers.forEach { (name, value) -> builder.header(name, value) }
        if (network) builder.networkResponse(builder.build())
        if (cached) builder.cacheResponse(builder.build())
        // An empty buffer served as the body, so tests can read or close it.
        return builder.body((Buffer() as Source).buffer().asResponseBody()).build()
    }

    /** Answers each request the interceptor sends on with [answer], and keeps the requests. */
    private class Chain(private val request: Request, private val answer: (Request) -> Response) : Interceptor.Chain {
        /**
         * Requests in the order the interceptor sent them on, including retries and redirects.
         */
        val sent = mutableListOf<Request>()

        override fun request() = request

        override fun proceed(request: Request): Response {
            // The request is recorded before answering, so one whose answer throws is still
            // counted.
            sent += request
            return answer(request)
        }

        override fun connection(): Connection? = null

        /**
         * There is no real connection or call behind this chain, so call() throws and any
         * interceptor path that uses it fails these tests.
         */
        override fun call(): Call = throw UnsupportedOperationException("no call behind this chain")

        override fun connectTimeoutMillis() = 0

        /**
         * Timeout changes are ignored and return the same chain, so every request lands in one
         * sent list.
         */
        override fun withConnectTimeout(timeout: Int, unit: TimeUnit) = this

        override fun readTimeoutMillis() = 0

        override fun withReadTimeout(timeout: Int, unit: TimeUnit) = this

        override fun writeTimeoutMillis() = 0

        override fun withWriteTimeout(timeout: Int, unit: TimeUnit) = this
    }
}
