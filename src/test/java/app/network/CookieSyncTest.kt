package app.network

import android.app.Application
import android.os.Looper
import android.webkit.CookieManager
import app.ixnerix.ClearAllAction
import auth.AuthPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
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
import stubs.SiteServer
import tordelor.network.HttpRequestParams
import tordelor.network.HttpRequestRunner

@RunWith(RobolectricTestRunner::class)
// The cookie store and the client's jar need no app wiring, so a plain Application stands in.
@Config(application = Application::class)
class CookieSyncTest {

    private lateinit var server: SiteServer

    @Before
    fun setUp() {
        AuthPreferences.init(RuntimeEnvironment.getApplication())
        server = SiteServer.start(0)
        var done = false
        // Unconfined starts the action on this thread; idling the main looper lets any work it
        // posted finish, and assertTrue(done) fails if it did not complete.
        GlobalScope.launch(Dispatchers.Unconfined) { ClearAllAction(null)(); done = true }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(done)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun clearCookiesEmptiesTheWebViewStoreBeforeItsCallbackRuns() {
        val site = server.baseUrl() + "/north/"
        get(client(), site + "login/?_kgologin_action=login&user=sam")
        // The sentinel stays non-null if the callback never runs, so assertNull then fails.
        var cookieLeftAtCallback: String? = "not called"

        CookieSync.clearCookies(RuntimeEnvironment.getApplication()) {
            cookieLeftAtCallback = CookieManager.getInstance().getCookie(site)
        }
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(cookieLeftAtCallback)
        // With redirects not followed, the 302 shows that a new client sends no remaining session.
        assertEquals(302, get(client(), site + "people/").first)
    }

    /** The app's client is built this way: WebView cookies, redirects handed back to the caller. */
    private fun client(): OkHttpClient = CookieSync.install(OkHttpClient.Builder()).followRedirects(false).build()

    private fun get(client: OkHttpClient, url: String): Pair<Int, String> = runBlocking {
        // use closes the response after its body is read.
        HttpRequestRunner(client).execute(HttpRequestParams(url)).use { it.code to it.body!!.string() }
    }
}
