/*
 * Checks the cookie store in two ways. First, CookieItemData.findCookie runs over a fixed list of
 * stored items. Second, WebViewCookieJar saves the same cookie twice, and the result is read back
 * through a new PersistentCookieStore and through the WebView's CookieManager. Before each test,
 * the auth preferences are set up, the server URL is cleared and every store is emptied with
 * ClearAllAction, run to completion by runOnMain.
 */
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

    @Before
    fun emptyStores() {
        AuthPreferences.init(RuntimeEnvironment.getApplication())
        AppConfig.serverUrl = null
        runOnMain { ClearAllAction(null)() }
    }

    @Test
    fun storedCookiesMatchByHostThenByEachLongerPath() {
        // Each item's key is the host plus a path, followed by the cookie's name and its
        // Set-Cookie header.
        val items = listOf(
            CookieItem("campus.example.edu/news", "a", "a=1; Path=/news"),
            CookieItem("campus.example.edu/", "b", "b=1; Path=/"),
            CookieItem("campus.example.edu/news/today", "a", "a=2; Path=/news/today"),
        )
        val url = "https://campus.example.edu/news/today/item".toHttpUrl()

        // For /news/today/item the store tries the host, then /news, then /news/today. "a" is
        // found first at /news, so the shorter-path copy wins.
        assertEquals("a=1; Path=/news", CookieItemData.findCookie(items, url, "a")!!.setCookieHeader)
        assertEquals("b=1; Path=/", CookieItemData.findCookie(items, url, "b")!!.setCookieHeader)
        // /events lies under none of the paths that hold an "a".
        assertNull(CookieItemData.findCookie(items, "https://campus.example.edu/events".toHttpUrl(), "a"))
        // Another host finds nothing, even for a cookie at Path=/.
        assertNull(CookieItemData.findCookie(items, "https://other.example.edu/news".toHttpUrl(), "b"))
    }

    @Test
    fun aCookieSetAgainReplacesItsStoredCopy() {
        WebViewCookieJar.INSTANCE.saveFromResponse(server, listOf(cookie(server, "sid=abc; Path=/")))
        WebViewCookieJar.INSTANCE.saveFromResponse(server, listOf(cookie(server, "sid=def; Path=/")))

        // A store read afresh from the preferences shows the cookie was saved, not only held in
        // memory.
        val reloaded = PersistentCookieStore { AuthPreferences.getGlobalPreferences() }
        assertEquals(1, reloaded.repository.items.count { it.name == "sid" })
        assertEquals("def", Cookie.parse(server, CookieItemData.findCookie(reloaded.repository.items, server, "sid")!!.setCookieHeader!!)!!.value)
        // The WebView's cookie manager gets the new value as well.
        assertEquals("sid=def", CookieManager.getInstance().getCookie(server.toString()))
    }

    private fun cookie(url: okhttp3.HttpUrl, header: String) = Cookie.parse(url, header)!!

    private fun runOnMain(block: suspend () -> Unit) {
        var done = false
        // Unconfined runs the block on this thread up to its first suspension. Idling the main
        // looper lets any work posted there finish, and done proves the block ended.
        GlobalScope.launch(Dispatchers.Unconfined) { block(); done = true }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(done)
    }
}
