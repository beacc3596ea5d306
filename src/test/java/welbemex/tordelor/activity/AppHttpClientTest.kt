package welbemex.tordelor.activity

import android.webkit.CookieManager
import app.api.HelloResult
import app.api.MenusApiResponse
import auth.AuthPreferences
import di.EntryPoints
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tordelor.network.HttpRequestParams
import tordelor.network.HttpRequestRunner

/**
 * Issue 12 job 1 / issue 8 job 7: the app's requests go through its one client: a cookie the
 * server sets on an app request reaches the WebView and is kept in the preferences, and the app
 * started again sends it; a page whose menu hash header changed makes the app ask for the menus
 * again.
 */
@RunWith(RobolectricTestRunner::class)
class AppHttpClientTest {

    @get:Rule
    val standIn = StandInServer()
    private val server get() = standIn.server

    private fun navigationTitles(menus: MenusApiResponse?): List<String?> =
        menus?.navigationMenuApiResponse?.menuSections.orEmpty().flatMap { it.links }.map { it.title }

    @Test
    fun aSignInOnAnAppRequestSetsTheWebViewsCookieTheChangedMenuHashBringsTheNewMenusAndARestartSendsTheCookieAgain() {
        val activity = StandInApp.start(server)
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val dependencies = EntryPoints.instance.get(RuntimeEnvironment.getApplication())
        val siteState = dependencies.siteState
        StandInApp.waitFor(10) { navigationTitles(siteState.menus.value).contains("News") }
        // Nobody is signed in: the directory, which needs a sign-in, is not in the menu.
        assertFalse(navigationTitles(siteState.menus.value).contains("People"))
        StandInApp.waitFor(10) { siteState.generalApiResponseState.value is HelloResult.Success }
        val helloHash = (siteState.generalApiResponseState.value as HelloResult.Success).navigationMenuApiHash

        // The app's client signs in; the server's answer sets the session cookie and sends it on
        // to the home page, whose headers carry the signed-in user's menu hash.
        val site = server.baseUrl() + "/north/"
        val client = dependencies.httpRequestRunnerLazy.value as HttpRequestRunner
        val home = runBlocking { client.execute(HttpRequestParams(site + "login/?_kgologin_action=login&user=sam")).use { it.code to it.header("X-Tordelor-Page-NavigationMenuApiHash") } }
        assertEquals(200, home.first)
        assertTrue(home.second != helloHash)

        assertTrue(CookieManager.getInstance().getCookie(site).orEmpty().contains("tordelor_session="))
        StandInApp.waitFor(10) { navigationTitles(siteState.menus.value).contains("People") }
        assertTrue(navigationTitles(siteState.menus.value).toString(), navigationTitles(siteState.menus.value).contains("People"))
        assertEquals(home.second, (siteState.generalApiResponseState.value as HelloResult.Success).navigationMenuApiHash)
        assertTrue(AuthPreferences.getGlobalPreferences().getString("cookie_item_repository_data", null).orEmpty().contains("tordelor_session"))

        // A restart: the screen and the app's object graph go, the stores on disk stay (the
        // preferences, and the WebView's cookies, which Robolectric's cookie store plays). The
        // restarted app's own first requests carry the kept cookie: its menus are the signed-in ones.
        activity.finish()
        EntryPoints.instance.dependencies = null
        StandInApp.start(server)
        val restarted = EntryPoints.instance.get(RuntimeEnvironment.getApplication()).siteState
        assertTrue(restarted !== siteState)
        StandInApp.waitFor(15) { navigationTitles(restarted.menus.value).contains("People") }
        assertTrue(navigationTitles(restarted.menus.value).toString(), navigationTitles(restarted.menus.value).contains("People"))
    }
}
