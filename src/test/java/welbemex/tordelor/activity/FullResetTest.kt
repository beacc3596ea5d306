package welbemex.tordelor.activity

import android.content.Intent
import android.webkit.CookieManager
import app.api.HelloResult
import app.api.PreferenceStore
import app.components.MainServiceFactory
import app.content.Tab
import auth.AuthPreferences
import com.pyxismobile.iUSF2.ui.activity.R
import config.AppConfig
import di.EntryPoints
import kgourl.ApiConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import tordelor.network.SiteRepository
import welbemex.tordelor.activity.StandInApp.click
import welbemex.tordelor.application.TordelorApplication

/**
 * Issue 12 job 4: a page's kgonative://resetserver link runs the full reset: the preferences and
 * the cookies are cleared and the modal dialog closes; once both cookie clears are done the app
 * switch drops the site's cached replies and forgets the site, and the app is loading again.
 */
@RunWith(RobolectricTestRunner::class)
class FullResetTest {

    @get:Rule
    val standIn = StandInServer()
    private val server get() = standIn.server

    @Test
    fun theResetServerLinkClearsCookiesAndPreferencesClosesTheModalAndStartsTheAppAfresh() {
        val activity = StandInApp.start(server)
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val dependencies = EntryPoints.instance.get(RuntimeEnvironment.getApplication())
        val settings = (dependencies.appSettingsLazy.value as PreferenceStore).preferences.invoke()
        StandInApp.waitFor(10) { settings.contains("helloResponseJson") && dependencies.siteState.generalApiResponse.value is HelloResult.Success }
        // Signed in on an app request: the session cookie is in the WebView's store and in the preferences.
        val site = server.baseUrl() + "/north/"
        val client = dependencies.httpRequestRunnerLazy.value as HttpRequestRunner
        runBlocking { client.execute(HttpRequestParams(site + "login/?_kgologin_action=login&user=sam")).close() }
        assertTrue(CookieManager.getInstance().getCookie(site).orEmpty().contains("tordelor_session="))
        assertTrue(AuthPreferences.getGlobalPreferences().contains("cookie_item_repository_data"))
        // The reset on the app's own server (no server chosen, so the link's reset alone): the site's hello is
        // asked again and keeps the tabs, whose pages, sam's, start again signed out.
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome, Sam Student.") == true }
        assertTrue(StandInApp.shownPage(activity)!!.contains("Welcome, Sam Student."))
        MainServiceFactory(dependencies, 15).invoke()
        StandInApp.waitFor(20) { StandInApp.shownPage(activity)?.contains("Welcome, guest.") == true }
        assertTrue(StandInApp.shownPage(activity)!!.contains("Welcome, guest."))
        runBlocking { client.execute(HttpRequestParams(site + "login/?_kgologin_action=login&user=sam")).close() }
        StandInApp.waitFor(15) { settings.contains("helloResponseJson") && StandInApp.shownPage(activity)?.contains("Welcome, Sam Student.") == true }
        AuthPreferences.getGlobalPreferences().edit().putString(AuthPreferences.USER_ID_KEY, "sam").commit()
        // A page in the modal dialog.
        val presenter = dependencies.contentPresenter
        presenter.show(Tab(ApiConfig.resolve(site + "events/")!!, HttpRequestParams(site + "events/")))
        StandInApp.waitFor(20) { presenter.fragment?.isAdded == true }
        val dialog = presenter.fragment!!

        // A drawer screen (the error screen) shown before: the app switch tells it of the theme's end.
        val error = Intent(activity, ErrorActivity::class.java).putExtra("LayoutResource", R.layout.activity_error)
        Robolectric.buildActivity(ErrorActivity::class.java, error).setup()

        val webView = StandInApp.webView(activity)!!
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, click("kgonative://resetserver"))

        // The app switch runs once both cookie clears are done: the site's replies are dropped and
        // the app is loading again, as at its start.
        val siteState = dependencies.siteState
        StandInApp.waitFor(15) { !settings.contains("helloResponseJson") && siteState.generalApiResponse.value == null }
        assertFalse(settings.contains("helloResponseJson"))
        assertNull(siteState.generalApiResponse.value)
        assertTrue(siteState.isLoading.value)
        assertNull(presenter.fragment)
        assertFalse(dialog.isAdded)
        assertFalse(CookieManager.getInstance().getCookie(site).orEmpty().contains("tordelor_session="))
        assertFalse(AuthPreferences.getGlobalPreferences().getString("cookie_item_repository_data", null).orEmpty().contains("tordelor_session"))
        assertFalse(AuthPreferences.getGlobalPreferences().contains(AuthPreferences.USER_ID_KEY))
        // The chosen server and its site are forgotten: the app is back on its own server, which the
        // site change names, so its hello is asked as at a start.
        val app = RuntimeEnvironment.getApplication() as TordelorApplication
        assertFalse(app.getSharedPreferences(app.packageName + "_preferences", 0).contains(TordelorApplication.SERVER_URL_KEY))
        val sites = dependencies.siteRepositoryLazy.value as SiteRepository
        assertEquals(app.getString(R.string.server_url), sites.states.replayCache.last().tordelorUrl)
        assertEquals(app.getString(R.string.server_url), AppConfig.serverUrl)
    }
}
