/*
 * Drives one ApiSequencer per test against a local SiteServer under Robolectric and checks the
 * jobs that follow hello: locating the nearest site, the sites list, the site config theme, the
 * menus and device registration. Each test builds its sequencer through testSequencer, which adds
 * the sequencer's scope to scopes so that tearDown can cancel it. The test then polls a state flow
 * or a SharedPreferences key with awaitValue until a value appears. Several tests stop the server
 * and build a second sequencer on the same preferences, to check that the stored reply is given
 * without the network. setUp and serveEdited both point AppConfig at the server's north site, and
 * tearDown clears the AppConfig URLs the tests leave set.
 */
package app.api

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import androidx.core.graphics.ColorUtils
import app.errors.ContentRequestErrorHandler
import app.location.LocationProvider
import app.location.LocationProviderConfig
import app.location.LocationSource
import app.login.LoginUrl
import app.resources.ResourceProvider
import com.fasterxml.jackson.databind.node.ObjectNode
import com.pyxismobile.iUSF2.ui.activity.R
import config.AppConfig
import kgourl.KgoUrl
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import stubs.SiteServer
import welbemex.tordelor.activity.EditedSiteServer.Companion.editedSite
import welbemex.tordelor.activity.EditedSiteServer.Companion.site
import welbemex.tordelor.activity.EditedSiteServer.Companion.writeSite
import android.webkit.CookieManager
import auth.AuthPreferences
import okhttp3.OkHttpClient
import tordelor.network.HttpRequestRunner
import tordelor.network.MenuRequest
import tordelor.network.SiteRepository
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/** Jobs 2 to 6 of the sequencer (locate site, sites, site config, menus, device registration) against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiJobsTest {

    /**
     * The Robolectric Application, taken again in setUp for each test.
     */
    private lateinit var context: Application
    /**
     * Replaced by serveEdited, so tearDown stops whichever server is current.
     */
    private lateinit var server: SiteServer
    /**
     * testSequencer adds every sequencer's scope here; tearDown cancels them all, so no job from
     * one test keeps running into the next.
     */
    private val scopes = mutableListOf<CoroutineScope>()

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        // Started on port 0, so every URL in these tests is built from baseUrl() rather than from
        // a fixed port.
        server = SiteServer.start(0)
        // Points AppConfig at the north site; tearDown sets serverUrl back to null.
        AppConfig(server.baseUrl() + "/north")
    }

    @After
    fun tearDown() {
        // The scopes are cancelled before the server stops, so no sequencer job is left sending
        // requests to it.
        scopes.forEach { it.cancel() }
        server.stop()
        // AppConfig's URLs are shared across tests, so they are cleared here; otherwise one test's
        // site and menus endpoint would carry into the next.
        AppConfig.serverUrl = null
        AppConfig.menusUrl = null
    }

    @Test
    fun locateSiteGivesTheSiteNearestTheDevice() {
        // The location lookup needs the fine location permission, which is granted here through
        // the Robolectric shadow.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = context.getSystemService(LocationManager::class.java)!!
        val prefs = prefs("locate")
        val seq = sequencer(prefs)
        // A fix near the south campus; the locatesite reply is expected to name south for it.
        val southCampus = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 47.52
            longitude = -122.29
            // Stamped with the current elapsed realtime, so the fix's age reads as zero.
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }

        val located = awaitValue {
            // The fix is simulated again on every poll and on all providers, so it still arrives
            // if the sequencer starts listening after an earlier simulation.
            locationManager.allProviders.forEach { shadowOf(locationManager).simulateLocation(it, southCampus) }
            seq.locateSiteUpdates.value
        }

        assertEquals("south", located.promptData["siteId"])
        // The reply is also written under locateSiteResponseJson; this wait allows for that write
        // landing after the state flow has updated.
        assertTrue(awaitValue { prefs.getString("locateSiteResponseJson", null) }.contains("\"siteId\":\"south\""))
    }

    @Test
    fun sitesListGivesTheSitesAndTheirGroupsAndIsKept() {
        val prefs = prefs("sites")
        val seq = sequencer(prefs)

        val sites = awaitValue { seq.sites.value }

        // The sites keep the server's order, and each site carries its sitegroup object rather
        // than just an id.
        assertEquals(listOf("north", "south", "online"), sites.sites.map { it.id })
        assertEquals("campuses", sites.sites.first().sitegroup!!.id)
        assertEquals(listOf("campuses", "online"), sites.siteGroups.map { it.id })
        // Waits until the sites reply is stored, so that stopping the server below cannot come
        // before the write.
        awaitValue { prefs.getString("sitesResponseJson", null) }

        // With the server stopped, a new sequencer on the same preferences must give an equal
        // sites value, so that value can only come from what was stored.
        server.stop()
        assertEquals(sites, awaitValue { sequencer(prefs).sites.value })
    }

    @Test
    fun siteConfigGivesTheSitesThemeOverTheAppDefaults() {
        val seq = sequencer(prefs("siteconfig"))

        val config = awaitValue { seq.themeState.value }

        // North's own navbar colour wins over the description's global theme.
        assertEquals(0xFF1B4F72.toInt(), config.siteTheme.toolbarConfig.backgroundColor)
        assertEquals(0xFFFFFFFF.toInt(), config.siteTheme.toolbarConfig.titleTextColor)
        // North's site config says its home has the top nav bar.
        assertTrue(config.siteHomeHasTopNavBar)
        // Navigation group links are keyed by id, and campus is one that north defines.
        assertEquals("Campus Life", config.navigationGroupLinks["campus"]!!.title)
        // An older site names its tab bar colours by the focal/nonfocal keys.
        val older = SiteConfigParser(seq).invoke("""{"command":"siteconfig","response":{"theme":{"nonfocal_background_color":"#102030",
            "focal_border_color":"#203040","nonfocal_link_color":"#304050","nonfocal_secondary_text_color":"#405060"}}}""") as SiteConfigResponse
        // The four parsed colours are compared in order with background, border, selected and
        // unselected: nonfocal_background_color gives the background, focal_border_color the
        // border, nonfocal_link_color the selected item and nonfocal_secondary_text_color the
        // unselected item.
        assertEquals(listOf(0xFF102030, 0xFF203040, 0xFF304050, 0xFF405060).map { it.toInt() },
            with(older.siteTheme.tabBarConfig) { listOf(backgroundColor, borderColor, selectedItemColor, unselectedItemColor) })
        // Nor does it say whether its home has the toolbar: it has none.
        assertFalse(older.siteHomeHasTopNavBar)
    }

    @Test
    fun aSiteWithoutASiteConfigTakesTheColourResources() {
        // Removes site_config from the hello's apiEndpoints, so the sequencer has no site config
        // to ask for.
        serveWithout("site_config")
        val seq = sequencer(prefs("siteconfig-defaults"))

        val config = awaitValue { seq.themeState.value }

        // Without a site config, the toolbar background comes from the
        // defaultNavbarBackgroundColor resource and the body background from bodyBackground.
        assertEquals(context.getColor(R.color.defaultNavbarBackgroundColor), config.siteTheme.toolbarConfig.backgroundColor)
        assertEquals(context.getColor(R.color.bodyBackground), config.siteTheme.backgroundColor)
        // The defaults alone are readable: the bar's title (the menu's text colour) on the bar,
        // the menu's text and links on the menu.
        val bar = config.siteTheme.toolbarConfig
        val menu = config.siteTheme.navMenuStyle
        // 4.5 is the WCAG AA minimum contrast ratio for normal-size text.
        assertTrue(ColorUtils.calculateContrast(bar.titleTextColor, bar.backgroundColor) >= 4.5)
        assertTrue(ColorUtils.calculateContrast(menu.primaryColor, menu.backgroundColor) >= 4.5)
        assertTrue(ColorUtils.calculateContrast(menu.highlightColor, menu.backgroundColor) >= 4.5)
        // Its drawer text has the size a themed site without base_font_size gets.
        assertEquals(16f, menu.textSize)
        // Its home keeps the toolbar, as with no site config at all.
        assertTrue(config.siteHomeHasTopNavBar)
        // No site config means no navigation group links at all.
        assertTrue(config.navigationGroupLinks.isEmpty())
    }

    @Test
    fun changedHashesBringTheNewThemeAndUserMenu() {
        // The description file is kept so the test can rewrite it later; because the server reads
        // it at each request, the requests after the rewrite get the edited content.
        val description = serveEdited { }
        val seq = sequencer(prefs("hashes"))
        val theme = awaitValue { seq.themeState.value }
        val menus = awaitValue { seq.menus.value }

        // The site's theme and user menu change; the next general result names their new hashes.
        description.writeSite {
            it.site("north").with("theme").put("navbar_background_color", "#7B241C")
            (it.get("menus").get("user") as ObjectNode).put("title", "Profile")
        }
        // Clearing the general result leads the sequencer to ask hello again; that reply names new
        // hashes that differ from the ones it holds.
        seq.generalApiResponse.value = null

        // takeIf skips the first theme, so the wait ends only when a different theme arrives; its
        // toolbar must then carry the new colour.
        assertEquals(0xFF7B241C.toInt(), awaitValue { seq.themeState.value?.takeIf { it != theme } }.siteTheme.toolbarConfig.backgroundColor)
        assertEquals("Profile", awaitValue { seq.menus.value?.takeIf { it != menus } }.userMenuApiResponse!!.title)
    }

    @Test
    fun menusAreKeptAndGivenFirstNextTime() {
        val prefs = prefs("menus-kept")
        // This first sequencer is used only to fill the preferences with a menus reply.
        val menus = awaitValue { sequencer(prefs).menus.value }
        awaitValue { prefs.getString("menusResponseJson", null) }

        server.stop()
        assertEquals(menus, awaitValue { sequencer(prefs).menus.value })

        // A site whose hello names no menus endpoint has no menus: the stored ones go.
        serveWithout("menus")
        // A second preferences file is seeded with the stored menus, so the next sequencer starts
        // with them in hand even though its hello names no menus endpoint.
        val stored = prefs("menus-dropped").apply { edit().putString("menusResponseJson", prefs.getString("menusResponseJson", null)).commit() }
        val seq = sequencer(stored)
        // Waits for a menus value other than the seeded one; its navigation menu must be null.
        assertNull(awaitValue { seq.menus.value?.takeIf { it != menus } }.navigationMenuApiResponse)
        // The stored menus JSON must change too, so the seeded menus are not given at the next
        // start.
        awaitValue { stored.getString("menusResponseJson", null)?.takeIf { it != prefs.getString("menusResponseJson", null) } }
    }

    @Test
    fun deviceRegistrationIsKeptAndGivenFirstNextTime() {
        val prefs = prefs("register")
        val seq = sequencer(prefs)

        // Waits for both the registration and the site id, since the assertions below read them
        // together.
        val registration = awaitValue { seq.messagingRegistration.value?.takeIf { seq.getSiteIdUpdates().value != null } }
        assertNotNull(registration.deviceId)
        // The registration belongs to north, the site whose hello was asked.
        assertEquals("north", seq.getSiteIdUpdates().value!!.siteId)
        assertNotNull(registration.token)
        awaitValue { prefs.getString("messagingRegistrationResponseJson", null) }

        server.stop()
        val next = sequencer(prefs)
        // The device id survives into a sequencer that cannot reach the server, so it comes from
        // the stored registration.
        assertEquals(registration.deviceId, awaitValue { next.messagingRegistration.value }.deviceId)
    }

    @Test
    fun thePushTokenGoesWithTheRegistrationAndIsNotReadAsAReply() {
        // The push service may give its token after the hello is in.
        val token = CompletableDeferred<String>()
        // The token lambda suspends until the deferred completes, so the test hands over the token
        // only after hello has succeeded.
        val seq = testSequencer(context, scopes, prefs("token"), token = { token.await() })
        awaitValue { seq.generalApiResponseState.value as? HelloResult.Success }
        val seen = CopyOnWriteArrayList<HelloResult?>()
        // Collected on an Unconfined scope, which is added to scopes so it is cancelled, so that
        // each emitted general result is recorded as it arrives; the list is copy-on-write because
        // the collector and the test thread both touch it.
        CoroutineScope(Dispatchers.Unconfined).also { scopes += it }.launch { seq.generalApiResponse.collect { seen += it } }

        // Completing the token lets the registration go out; the list's contents serve as the
        // failure message if any recorded general result is an error.
        token.complete("device-token")
        awaitValue { seq.messagingRegistration.value }
        assertTrue(seen.toString(), seen.none { it is HelloResult.Error })
    }

    @Test
    fun parsersRejectAReplyForAnotherCommand() {
        val menus = """{"command":"menus","response":{}}"""
        // Each of these parsers is given a menus reply and must throw an ApiCommandException whose
        // message names menus.
        for (parser in listOf(LocateSiteResponseParser.INSTANCE, SitesResponseParser.INSTANCE, RegisterResponseParser.INSTANCE)) {
            try {
                parser.invoke(menus)
                // fail throws an AssertionError, which the catch below does not take, so a parser
                // that accepts the reply fails the test.
                fail("$parser took a menus reply")
            } catch (e: ApiCommandException) {
                assertTrue(e.message!!.contains("menus"))
            }
        }
    }

    @Test
    fun missingPartsOfARepliesGiveEmptyValues() {
        // A sites reply with no sites object gives an empty list rather than an error.
        val sites = SitesResponseParser.INSTANCE.invoke("""{"command":"sites","response":{"sitegroups":{}}}""") as SitesApiResponse
        assertTrue(sites.sites.isEmpty())
        // The site's sitegroup reference is trimmed before lookup: " g " finds group g.
        val padded = SitesResponseParser.INSTANCE.invoke("""{"command":"sites","response":{"sitegroups":{"g":{"title":"G"}},"sites":{"a":{"sitegroup":" g "}}}}""") as SitesApiResponse
        assertEquals("g", padded.sites.single().sitegroup!!.id)
        // A menus reply with no response object gives null for both menus.
        val menus = MenusResponseParser.INSTANCE.invoke("""{"command":"menus"}""") as MenusApiResponse
        assertNull(menus.navigationMenuApiResponse)
        assertNull(menus.userMenuApiResponse)
        // A locatesite reply with no prompt data gives an empty map.
        val located = LocateSiteResponseParser.INSTANCE.invoke("""{"command":"locatesite","response":{"summary":"none"}}""") as LocateSiteApiResponse
        assertTrue(located.promptData.isEmpty())
    }

    // The menus reply also reaches the older drawer screens through AppConfig (menus endpoint and menus).
    @Test
    fun menusReplySetsTheMenusEndpointAndTellsTheDrawerScreens() {
        val told = mutableListOf<String?>()
        val screen = object : AppConfig.MenuItemHolder {
            override fun userMenuUpdate(newData: menus.MenuData) { told += "user" }
            override fun navigationMenuUpdate(newData: menus.MenuData) { told += "navigation" }
        }
        // Added to AppConfig's menu holders and removed again in finally, because that list
        // outlives this test.
        AppConfig.menuItems.add(screen)
        try {
            sequencer(prefs("menus-appconfig"))
            awaitValue { AppConfig.menusUrl }
            // Waits for both holder callbacks; the order asserted below is navigation, then user.
            awaitValue { told.takeIf { it.size == 2 } }
            assertTrue(AppConfig.menusUrl!!.contains("menus"))
            assertEquals(listOf("navigation", "user"), told)
            assertNotNull(AppConfig.getNavigationMenu())
            // A drawer screen's own menus request goes with the session's cookie: signed in, sam's menu.
            val signIn = okhttp3.Request.Builder().url(server.baseUrl() + "/north/login/?_kgologin_action=login&user=sam").build()
            // Redirects are not followed, so the Set-Cookie header read is the one on the login
            // response itself.
            val session = OkHttpClient.Builder().followRedirects(false).build().newCall(signIn).execute().use { it.header("Set-Cookie") }
            // The session cookie is stored in the WebView CookieManager under the server's base
            // URL, for the drawer's MenuRequest to send.
            CookieManager.getInstance().setCookie(server.baseUrl(), session)
            AuthPreferences.init(context)
            MenuRequest("user").send()
            // The user menu's headings must then include the signed-in heading.
            assertTrue(AppConfig.getUserMenu().sections.joinToString { it.heading.toString() }.contains("Signed in as"))
        } finally {
            AppConfig.menuItems.remove(screen)
        }
    }

    /** Serves the stand-in's description without the hello's [endpoint], as the north site's server. */
    private fun serveWithout(endpoint: String) {
        // apiEndpoints is cast to ObjectNode so that the entry can be removed.
        serveEdited { (it.get("apiEndpoints") as ObjectNode).remove(endpoint) }
    }

    /** Serves an [edit]ed copy of the stand-in's description (read at each request) as the north site's server. */
    private fun serveEdited(edit: (ObjectNode) -> Unit): File {
        // The running server is stopped first; the new one gets a port of its own, so AppConfig is
        // pointed at its base URL again.
        server.stop()
        val description = editedSite(edit)
        server = SiteServer.start(0, description.toPath())
        AppConfig(server.baseUrl() + "/north")
        return description
    }

    /**
     * Each test passes its own file name, which keeps the stored replies of one test apart from
     * another's.
     */
    private fun prefs(name: String): SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Takes testSequencer's default settings and error handler; that handler's activity lambda
     * suspends until it is cancelled.
     */
    private fun sequencer(prefs: SharedPreferences): ApiSequencer = testSequencer(context, scopes, prefs)
}
