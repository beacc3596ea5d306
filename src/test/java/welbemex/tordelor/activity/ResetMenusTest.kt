package welbemex.tordelor.activity

import app.api.HelloResult
import app.api.PreferenceStore
import app.components.MainServiceFactory
import config.AppConfig
import di.EntryPoints
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The full reset drops every stored reply; signed out, the same site answers the same hello, with the
 * same menu hashes, and its menus are kept again all the same, so the next start offline has its drawer.
 */
@RunWith(RobolectricTestRunner::class)
class ResetMenusTest {

    @get:Rule
    val standIn = StandInServer()
    private val server get() = standIn.server

    @Test
    fun afterTheResetOnTheSameSiteTheNextStartOfflineHasItsMenus() {
        val activity = StandInApp.start(server)
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val dependencies = EntryPoints.instance.get(RuntimeEnvironment.getApplication())
        val settings = (dependencies.appSettingsLazy.value as PreferenceStore).preferences.invoke()
        StandInApp.waitFor(15) { settings.contains("helloResponseJson") && settings.contains("menusResponseJson") && AppConfig.getSiteTheme() != null }
        val theme = AppConfig.getSiteTheme()!!

        // The same site's site config, asked again after the reset, brings nothing.
        StandInApp.dropRequests(server, "/north/tordelor/siteconfig.json")
        MainServiceFactory(dependencies, 15).invoke()
        StandInApp.waitFor(15) { !settings.contains("helloResponseJson") }
        StandInApp.waitFor(15) { settings.contains("helloResponseJson") && dependencies.siteState.generalApiResponse.value is HelloResult.Success }
        StandInApp.waitFor(8) { settings.contains("menusResponseJson") }
        // The drawer screens' theme, which the app switch dropped (AppConfig.init), is the site's again.
        StandInApp.waitFor(8) { AppConfig.getSiteTheme() != null }
        assertEquals(theme.primaryColor, AppConfig.getSiteTheme()?.primaryColor)

        server.stop()
        StandInApp.restart(server)
        val restarted = EntryPoints.instance.get(RuntimeEnvironment.getApplication()).siteState
        StandInApp.waitFor(15) { restarted.siteUpdates.value != null && restarted.menus.value != null }
        assertNotNull(restarted.siteUpdates.value)
        assertNotNull(restarted.menus.value?.navigationMenuApiResponse)
    }
}
