/*
 * Checks that removing the app's task makes AppExitCookieCleanupService delete session cookies,
 * keep cookies with an expiry date, stop itself and clear its isRunning flag.
 */
package welbemex.tordelor.cookies

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.webkit.CookieManager
import auth.AuthPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// The service needs no app wiring, so a plain Application stands in.
@Config(application = Application::class)
class AppExitCookieCleanupServiceTest {

    @Test
    fun removingTheAppsTaskClearsTheSessionCookiesAndKeepsTheLastingOnes() {
        // The app's cookie store keeps its copy in the global preferences, which the Application points at first.
        AuthPreferences.init(RuntimeEnvironment.getApplication())
        val site = "http://127.0.0.1:8080/north/"
        val cookies = CookieManager.getInstance()
        cookies.removeAllCookies(null)
        // With no Expires or Max-Age this is a session cookie, which the cleanup must delete.
        cookies.setCookie(site, "tordelor_session=abc; Path=/")
        // A far-future Expires makes this cookie persistent, so it must survive.
        cookies.setCookie(site, "pref=dark; Path=/; Expires=Fri, 31 Dec 9999 23:59:59 GMT")
        // startCommand with flags 0 and start id 1 puts the service into the running state checked
        // next.
        val controller = Robolectric.buildService(AppExitCookieCleanupService::class.java).create().startCommand(0, 1)
        assertTrue(AppExitCookieCleanupService.isRunning)

        controller.get().onTaskRemoved(Intent())
        // Runs the cleanup work queued on the main looper before the results are checked.
        shadowOf(Looper.getMainLooper()).idle()

        // getCookie returns name=value pairs only, so this string means the session cookie alone
        // was removed.
        assertEquals("pref=dark", cookies.getCookie(site))
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
        controller.destroy()
        assertFalse(AppExitCookieCleanupService.isRunning)
    }
}
