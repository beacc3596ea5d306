/*
 * Feeds login and logout replies to the LoginResponseProcessor singleton and reads what it writes
 * to the global auth preferences, which setUp empties before each test. Values are stored under
 * keys ending in the reply's userId, such as logout-token-sam. A login stores them before calling
 * back, a logout removes them, and a reply without a user stores nothing. A clearSessionData
 * action delays the callback until session cookies are gone. The processor refuses replies once
 * initialized is false, and the last test covers LoginApiResponse.fromJson directly.
 */
package app.login

import android.content.SharedPreferences
import android.os.Looper
import android.webkit.CookieManager
import app.api.LoginApiResponse
import app.applock.AppLockRepository
import auth.AuthPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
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
class LoginResponseProcessorTest {

    private lateinit var prefs: SharedPreferences

    @Before
    fun setUp() {
        AuthPreferences.init(RuntimeEnvironment.getApplication())
        prefs = AuthPreferences.getGlobalPreferences()
        prefs.edit().clear().commit()
        // An unconfined scope runs the processor's coroutines at once on the test thread, so
        // results can be checked as soon as handleLoginResponse returns, except in the cookie
        // case. The preferences and the app-lock repository share one SharedPreferences.
        LoginResponseProcessor.init(CoroutineScope(Dispatchers.Unconfined), { prefs }, { AppLockRepository { prefs } })
    }

    @Test
    fun loginReplyIsStoredPerUserBeforeTheCallerGoesOn() {
        val reply = LoginApiResponse.fromJson(
            """{"type":"login","userId":"sam","logoutToken":"t-1","sessionLifetimeSeconds":3600,
               "appLockOption":"biometric","userAttributes":{"name":"Sam Student","year":2},
               "refreshUserApiUrl":"https://campus.example.edu/refresh","loginUrl":"https://campus.example.edu/home"}"""
        )
        var called = false

        LoginResponseProcessor.INSTANCE.handleLoginResponse(reply) { called = true }

        // The callback has run by the time handleLoginResponse returns.
        assertTrue(called)
        assertEquals("t-1", prefs.getString("logout-token-sam", null))
        // The number 2 comes back as the string "2" because attributes are stored as string
        // values.
        assertEquals("""{"name":"Sam Student","year":"2"}""", prefs.getString("user-attributes-sam", null))
        assertEquals("https://campus.example.edu/refresh", prefs.getString("refresh-user-api-url-sam", null))
        // The app-lock entry keeps the session lifetime from the reply.
        assertTrue(prefs.getString("app-lock-sam", null)!!.contains("\"sessionLifetimeSeconds\":3600"))
    }

    @Test
    fun logoutReplyRemovesWhatTheLoginStored() {
        LoginResponseProcessor.INSTANCE.handleLoginResponse(
            LoginApiResponse.fromJson("""{"type":"login","userId":"sam","logoutToken":"t-1","sessionLifetimeSeconds":60,"refreshUserApiUrl":"r"}""")
        ) {}

        // This logout is for the same user as the login, so it finds and removes each key the
        // login wrote.
        LoginResponseProcessor.INSTANCE.handleLoginResponse(
            LoginApiResponse.fromJson("""{"type":"logout","userId":"sam","refreshUserApiUrl":"r"}""")
        ) {}

        assertNull(prefs.getString("logout-token-sam", null))
        assertNull(prefs.getString("user-attributes-sam", null))
        assertNull(prefs.getString("refresh-user-api-url-sam", null))
        assertNull(prefs.getString("app-lock-sam", null))
    }

    @Test
    fun replyWithoutUserStoresNothingButStillCallsBack() {
        var called = false
        // The reply has no type and no userId, so nothing is keyed, yet the callback still runs.
        LoginResponseProcessor.INSTANCE.handleLoginResponse(LoginApiResponse.fromJson("""{"logoutToken":"t-1"}""")) { called = true }

        assertTrue(called)
        assertTrue(prefs.all.isEmpty())
    }

    @Test
    fun clearSessionDataActionDropsSessionCookiesBeforeTheCallback() {
        val url = "http://127.0.0.1:8080/"
        // Having no expiry makes sid a session cookie; pref below has an expiry and is persistent.
        CookieManager.getInstance().setCookie(url, "sid=abc; Path=/")
        CookieManager.getInstance().setCookie(url, "pref=dark; Path=/; Expires=Fri, 31 Dec 9999 23:59:59 GMT")
        var called = false

        LoginResponseProcessor.INSTANCE.handleLoginResponse(
            LoginApiResponse.fromJson("""{"type":"logout","userId":"sam","actions":["clearSessionData"]}""")
        ) { called = true }
        // The callback waits for the cookie removal, which finishes only when the main looper
        // runs.
        assertFalse(called)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(called)
        // Only the persistent cookie is left.
        assertEquals("pref=dark", CookieManager.getInstance().getCookie(url))
    }

    @Test
    fun replyBeforeInitIsRefused() {
        // With the processor marked uninitialized, handleLoginResponse must throw rather than call
        // back.
        LoginResponseProcessor.initialized = false
        try {
            LoginResponseProcessor.INSTANCE.handleLoginResponse(LoginApiResponse.fromJson("{}")) {}
            fail()
        } catch (e: Exception) {
            assertTrue(e.message!!.contains("init()"))
        }
    }

    @Test
    fun loginReplyParsing() {
        // The type matches regardless of case, a null in actions is dropped, and "90" given as a
        // string reads as 90 seconds.
        val reply = LoginApiResponse.fromJson("""{"type":"LOGOUT","userId":"pat","actions":["clearSessionData",null],"sessionLifetimeSeconds":"90"}""")
        assertEquals(LoginApiResponse.Type.LOGOUT, reply.type)
        assertEquals(listOf("clearSessionData"), reply.actions)
        assertEquals(90L, reply.sessionLifetimeSeconds)
        // Missing fields get defaults: no attributes gives an empty map, and no loginUrl gives
        // null.
        assertTrue(reply.userAttributes.isEmpty())
        assertNull(reply.loginUrl)
        // An unknown type falls back to LOGIN.
        assertEquals(LoginApiResponse.Type.LOGIN, LoginApiResponse.fromJson("""{"type":"something"}""").type)
        try {
            // Text that is not JSON throws.
            LoginApiResponse.fromJson("not json")
            fail()
        } catch (expected: Exception) {
        }
    }
}
