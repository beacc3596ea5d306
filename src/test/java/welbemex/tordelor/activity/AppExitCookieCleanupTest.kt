package welbemex.tordelor.activity

import android.content.Intent
import android.webkit.CookieManager
import di.EntryPoints
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tordelor.network.HttpRequestParams
import tordelor.network.HttpRequestRunner
import welbemex.tordelor.cookies.AppExitCookieCleanupService

/**
 * Issue 12 job 3: with the meta-data IsEnabledAggressiveSessionCookieClearance true, the app
 * started from its launcher starts the cleanup service, which drops the session cookies when the
 * app's task goes away and keeps the lasting ones; with the manifest's false, none starts.
 */
@RunWith(RobolectricTestRunner::class)
class AppExitCookieCleanupTest {

    @get:Rule
    val standIn = StandInServer()

    @Test
    fun withAggressiveClearanceTheSessionCookieGoesWithTheAppsTask() {
        val app = RuntimeEnvironment.getApplication()
        val controller = StandInApp.launch(standIn.server)
        val activity = controller.get()
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        // The manifest's meta-data says false: no cleanup. Set true, the screen resumed starts it.
        assertNull(shadowOf(app).nextStartedService)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
            .putBoolean("IsEnabledAggressiveSessionCookieClearance", true)
        controller.pause().resume()

        // The app's client signs in; the site's pages set a lasting cookie beside the session one.
        val site = standIn.server.baseUrl() + "/north/"
        val client = EntryPoints.instance.get(app).httpRequestRunnerLazy.value as HttpRequestRunner
        runBlocking { client.execute(HttpRequestParams(site + "login/?_kgologin_action=login&user=sam")).close() }
        val cookies = CookieManager.getInstance()
        cookies.setCookie(site, "pref=dark; Path=/; Expires=Fri, 31 Dec 9999 23:59:59 GMT")
        assertTrue(cookies.getCookie(site).contains("tordelor_session="))

        val started = shadowOf(app).nextStartedService
        assertEquals(AppExitCookieCleanupService::class.java.name, started?.component?.className)
        val service = Robolectric.buildService(AppExitCookieCleanupService::class.java, started).create().startCommand(0, 1).get()
        // Started once: the screen resumed again does not start it again.
        controller.pause().resume()
        assertNull(shadowOf(app).nextStartedService)
        service.onTaskRemoved(Intent())
        StandInApp.waitFor(5) { !cookies.getCookie(site).orEmpty().contains("tordelor_session") }

        assertEquals("pref=dark", cookies.getCookie(site))
    }
}
