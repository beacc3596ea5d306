package app.ixnerix

import android.os.Looper
import android.webkit.CookieManager
import auth.AuthPreferences
import config.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// The rules under test need no app wiring, so a plain Application stands in.
@Config(application = android.app.Application::class)
class CookieStoreTest {

    private val server = "http://127.0.0.1:8080/north/".toHttpUrl()
    private val other = "http://sso.example.org/".toHttpUrl()

    @Before
    fun emptyStores() {
        AuthPreferences.init(RuntimeEnvironment.getApplication())
        AppConfig.serverUrl = null
        runOnMain { ClearAllAction(null)() }
    }

    @Test
    fun cookieFromAnAppRequestReachesTheWebViewAndIsKeptForTheNextRun() {
        WebViewCookieJar.INSTANCE.saveFromResponse(server, listOf(cookie(server, "sid=abc; Path=/")))

        assertTrue(CookieManager.getInstance().getCookie(server.toString()).contains("sid=abc"))
        assertEquals(listOf("sid"), WebViewCookieJar.INSTANCE.loadForRequest(server).map { it.name })
        val saved = AuthPreferences.getGlobalPreferences().getString("cookie_item_repository_data", null)
        assertNotNull(saved)
        // A new store reads what the last run wrote.
        val reloaded = PersistentCookieStore { AuthPreferences.getGlobalPreferences() }
        val item = CookieItemData.findCookie(reloaded.repository.items, server, "sid")!!
        assertEquals("127.0.0.1/", item.domainAndPath)
        assertEquals("abc", Cookie.parse(server, item.setCookieHeader!!)!!.value)
    }

    @Test
    fun clearAllEmptiesTheWebViewAndThePersistedCopy() {
        WebViewCookieJar.INSTANCE.saveFromResponse(server, listOf(cookie(server, "sid=abc; Path=/")))

        runOnMain { ClearAllAction(null)() }

        assertNull(CookieManager.getInstance().getCookie(server.toString()))
        assertEquals("[]", AuthPreferences.getGlobalPreferences().getString("cookie_item_repository_data", null))
    }

    @Test
    fun clearSessionKeepsCookiesThatHaveAnExpiry() {
        WebViewCookieJar.INSTANCE.saveFromResponse(server, listOf(cookie(server, "sid=abc; Path=/")))
        // Set the way a page sets it (Robolectric's store reads only "Expires", not OkHttp's form).
        CookieManager.getInstance().setCookie(server.toString(), "pref=dark; Path=/; Expires=Wed, 01 Jan 2031 00:00:00 GMT")

        runOnMain { ClearSessionAction(null)() }

        val left = CookieManager.getInstance().getCookie(server.toString())
        assertEquals("pref=dark", left)
    }

    @Test
    fun clearingAllButTheServerKeepsOnlyTheServersCookies() {
        AppConfig.serverUrl = "http://127.0.0.1:8080/"
        WebViewCookieJar.INSTANCE.saveFromResponse(server, listOf(cookie(server, "sid=abc; Path=/")))
        WebViewCookieJar.INSTANCE.saveFromResponse(other, listOf(cookie(other, "sso=1; Path=/; Max-Age=86400")))

        var done = false
        GlobalScope.launch(Dispatchers.Unconfined) {
            CookieSyncKt.removeStoredCookies(kotlin.coroutines.Continuation(kotlin.coroutines.EmptyCoroutineContext) { done = true })
        }
        val deadline = System.currentTimeMillis() + 5000
        while (!done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        assertTrue(done)
        assertEquals("sid=abc", CookieManager.getInstance().getCookie(server.toString()))
        assertNull(CookieManager.getInstance().getCookie(other.toString()))
    }

    @Test
    fun storedCookiesMatchByHostThenByEachLongerPath() {
        val items = listOf(
            CookieItem("campus.example.edu/news", "a", "a=1; Path=/news"),
            CookieItem("campus.example.edu/", "b", "b=1; Path=/"),
            CookieItem("campus.example.edu/news/today", "a", "a=2; Path=/news/today"),
        )
        val url = "https://campus.example.edu/news/today/item".toHttpUrl()

        assertEquals("a=1; Path=/news", CookieItemData.findCookie(items, url, "a")!!.setCookieHeader)
        assertEquals("b=1; Path=/", CookieItemData.findCookie(items, url, "b")!!.setCookieHeader)
        assertNull(CookieItemData.findCookie(items, "https://campus.example.edu/events".toHttpUrl(), "a"))
        assertNull(CookieItemData.findCookie(items, "https://other.example.edu/news".toHttpUrl(), "b"))
    }

    @Test
    fun aCookieSetAgainReplacesItsStoredCopy() {
        WebViewCookieJar.INSTANCE.saveFromResponse(server, listOf(cookie(server, "sid=abc; Path=/")))
        WebViewCookieJar.INSTANCE.saveFromResponse(server, listOf(cookie(server, "sid=def; Path=/")))

        val reloaded = PersistentCookieStore { AuthPreferences.getGlobalPreferences() }
        assertEquals(1, reloaded.repository.items.count { it.name == "sid" })
        assertEquals("def", Cookie.parse(server, CookieItemData.findCookie(reloaded.repository.items, server, "sid")!!.setCookieHeader!!)!!.value)
        assertEquals("sid=def", CookieManager.getInstance().getCookie(server.toString()))
    }

    private fun cookie(url: okhttp3.HttpUrl, header: String) = Cookie.parse(url, header)!!

    private fun runOnMain(block: suspend () -> Unit) {
        var done = false
        GlobalScope.launch(Dispatchers.Unconfined) { block(); done = true }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(done)
    }
}
