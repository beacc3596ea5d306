/*
 * Tests SignOutHandler against a local SiteServer. They check which tab requests the handler
 * claims, and what a sign-out leaves behind when it fails, when its reply is cut short, and when
 * it succeeds. setUp starts the server and points KgoUrlCreator at 127.0.0.1. It also clears the
 * global AuthPreferences, seeds "logout-token-sam" with "t", and initialises
 * LoginResponseProcessor over those same preferences. Each sign-out test waits for the job that
 * signOut returns. It then reads that token back and the count of reset callbacks: a kept token
 * with zero resets means nothing was undone, and one reset means the sign-out went through.
 */
package app.signout

import android.os.Looper
import app.applock.AppLockRepository
import app.content.Tab
import app.login.ExplicitLogoutCommand
import app.login.LoginResponseProcessor
import auth.AuthPreferences
import kgourl.ApiConfig
import kgourl.KgoUrlCreator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
// The rules under test need no app wiring, so a plain Application stands in.
@Config(application = android.app.Application::class)
class SignOutHandlerTest {

    private lateinit var server: SiteServer
    /**
     * Counts calls of the handler's reset callback, its third constructor argument; the tests
     * expect 0 after a failed sign-out and 1 after a finished one.
     */
    private var resets = 0
    /**
     * Lazy, so the handler is built on first use inside a test, after setUp has initialised
     * KgoUrlCreator, AuthPreferences and LoginResponseProcessor; the sign-out itself runs on
     * Dispatchers.IO, off the test thread.
     */
    private val handler by lazy {
        SignOutHandler(CoroutineScope(Dispatchers.IO), ExplicitLogoutCommand(OkHttpClient()), { resets++ })
    }

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, which baseUrl() then reports.
        server = SiteServer.start(0)
        KgoUrlCreator.init("http", "127.0.0.1")
        AuthPreferences.init(RuntimeEnvironment.getApplication())
        val prefs = AuthPreferences.getGlobalPreferences()
        // commit() writes synchronously, so the seeded token is in place before any test reads it
        // or a sign-out tries to clear it.
        prefs.edit().clear().putString("logout-token-sam", "t").commit()
        // Unconfined runs the processor's coroutines on the calling thread up to their first
        // suspension, and both lambdas hand back the same preferences the tests inspect.
        LoginResponseProcessor.init(CoroutineScope(Dispatchers.Unconfined), { prefs }, { AppLockRepository { prefs } })
    }

    @After
    fun tearDown() = server.stop()

    /**
     * The !! fails the test at once if ApiConfig.create rejects the URL.
     */
    private fun tab(url: String) = Tab(ApiConfig.create(url)!!, HttpRequestParams(url))

    @Test
    fun onlySignOutLinksAreTaken() {
        val site = server.baseUrl() + "/north"
        assertTrue(handler.canHandleContentRequest(tab("$site/login/?_kgologin_action=logout")))
        // A log-in link is the log-in router's, and the API form of a sign-out is the request itself.
        assertFalse(handler.canHandleContentRequest(tab("$site/login/?_kgologin_action=login")))
        assertFalse(handler.canHandleContentRequest(tab("$site/login/?_kgologin_action=logout&_kgourl_type=api")))
    }

    @Test
    fun aFailedSignOutKeepsTheLoginDataAndTheTabs() = runBlocking {
        val logout = ApiConfig.create(server.baseUrl() + "/north/login/?_kgologin_action=logout")!!
        // Stopping the server before the call refuses the connection, so the sign-out request
        // fails.
        server.stop()

        // join waits for the whole sign-out job, so the assertions see its final effect on the
        // preferences and the counter.
        handler.signOut(logout).join()

        assertEquals("t", AuthPreferences.getGlobalPreferences().getString("logout-token-sam", null))
        assertEquals(0, resets)
    }

    @Test
    fun aSignOutWhoseReplyBreaksOffEndsAndKeepsTheLoginData() = runBlocking {
        // The reply's body ends before the length it announced.
        val broken = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))
        // The reply announces 100 body bytes but sends only two, then the socket closes, so the
        // client reaches end of stream mid-body; a backlog of 1 and a single accept serve exactly
        // this one request.
        thread { broken.accept().use { it.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"".toByteArray()) } }
        val logout = ApiConfig.create("http://127.0.0.1:${broken.localPort}/north/login/?_kgologin_action=logout")!!

        // The timeout fails the test after 10 s if the truncated reply leaves the sign-out hanging
        // instead of ending.
        withTimeout(10_000) { handler.signOut(logout).join() }
        broken.close()

        assertEquals("t", AuthPreferences.getGlobalPreferences().getString("logout-token-sam", null))
        assertEquals(0, resets)
    }

    @Test
    fun aLinkOpenedFromOutsideIsAskedAsTheApi() {
        // A view intent's link carries _kgourl_type=internal (ModuleActivity adds it); asked with
        // it, the site answers with its page and the sign-out never ends.
        val logout = ApiConfig.create(server.baseUrl() + "/north/login/?_kgologin_action=logout&_kgourl_type=internal")!!

        // Not joined here: the sign-out may post work to the main looper, which Robolectric holds
        // until it is idled.
        val signOut = handler.signOut(logout)
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 50 ms for up to 10 s, idling the main looper each round so any posted step
        // can run; the loop itself does not assert completion, so a timeout shows up as resets
        // staying 0.
        while (!signOut.isCompleted && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }

        assertEquals(1, resets)
    }
}
