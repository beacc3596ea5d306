/*
 * Tests ApiSequencer's hello job against a local SiteServer. The checks cover the reply being
 * parsed, stored in preferences and given again once the server is gone; the general result's
 * content hashes being kept; a reply for another command turning into an error; a login link being
 * asked as the API; an offline start showing the not-connected dialog; and a location-required
 * reply leading to a hello for the nearest site. Each test points AppConfig at a site, builds a
 * sequencer through the local helper and polls with awaitValue. tearDown cancels every sequencer
 * scope, stops the server and clears AppConfig.serverUrl.
 */
package app.api

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.errors.ContentRequestErrorHandler
import app.location.LocationProvider
import app.location.LocationProviderConfig
import app.location.LocationSource
import app.login.LoginUrl
import app.resources.ResourceProvider
import com.pyxismobile.iUSF2.ui.activity.R
import config.AppConfig
import errors.ExceptionMapper
import kgourl.KgoUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.SiteServer
import tordelor.network.HttpRequestRunner
import tordelor.network.SiteRepository

/** The hello job and the error paths it rests on, against the server stand-in of stubs/. */
@RunWith(RobolectricTestRunner::class)
// The app's start is not needed here, so a plain Application stands in.
@Config(application = Application::class)
class ApiSequencerTest {

    private lateinit var context: Application
    private lateinit var server: SiteServer
    /**
     * testSequencer adds each scope here; they are cancelled in tearDown and, in the cache test,
     * partway through, to end the first sequencer's work.
     */
    private val scopes = mutableListOf<CoroutineScope>()

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        // Started on port 0; every URL is built from baseUrl().
        server = SiteServer.start(0)
    }

    @After
    fun tearDown() {
        scopes.forEach { it.cancel() }
        server.stop()
        AppConfig.serverUrl = null
    }

    @Test
    fun helloIsAskedParsedCachedAndUsedFirstNextTime() {
        AppConfig(server.baseUrl() + "/north")
        val prefs = context.getSharedPreferences("hello", Context.MODE_PRIVATE)
        // A PreferenceStore over the same preferences file the sequencer stores replies in.
        val settings = PreferenceStore { prefs }

        val first = sequencer(prefs, settings)
        val hello = awaitValue { first.siteUpdates.value }

        assertEquals(server.baseUrl() + "/north", hello.baseUrl)
        // Endpoints come back as full URLs under the site root, here /north/tordelor/.
        assertEquals(server.baseUrl() + "/north/tordelor/menus.json", hello.apiEndpoints.menus)
        assertEquals(listOf("home", "news", "events", "messaging"), (hello.tabConfiguration as Tabbed).tabInfos.map { it.id })
        // Asked with the app's capabilities: the reply says the site's three are all on.
        assertEquals(listOf("tab_bar", "pageshow", "viewinsettings").map { Capability(it, true) }, hello.capabilities)
        // The stored JSON, parsed again by HelloApiResponse's parser, must equal the live value.
        val cached = awaitValue { prefs.getString("helloResponseJson", null) }
        assertEquals(hello, HelloApiResponse.Parser.parse(json.JsonUtils.parse(cached)))

        // With the server gone, the next start (a new process, so a new store) still has the site from the cached reply.
        // The first sequencer's work is over first (replies it still had in hand would keep the reply again).
        scopes.forEach { it.cancel() }
        // Waits until every scope's job has completed, not just been cancelled, before the server
        // stops.
        awaitValue { scopes.all { it.coroutineContext.job.isCompleted }.takeIf { it } }
        server.stop()
        // The new sequencer gets a fresh PreferenceStore and an error handler whose activity
        // lambda suspends until cancelled.
        val next = sequencer(prefs, PreferenceStore { prefs }, errors = ContentRequestErrorHandler(ResourceProvider(context.resources)) { awaitCancellation() })
        assertEquals(hello, awaitValue { next.siteUpdates.value })
    }

    @Test
    fun contentHashesOfTheGeneralResultAreKeptForTheNextStart() {
        AppConfig(server.baseUrl() + "/north")
        val prefs = context.getSharedPreferences("hashes", Context.MODE_PRIVATE)
        val first = sequencer(prefs, PreferenceStore { prefs })
        // Waits for a successful general result that carries a site config hash.
        val hashes = awaitValue { (first.generalApiResponse.value as? HelloResult.Success)?.takeIf { it.siteConfigApiHash != null } }
        // Then waits for the stored generalApiResponseKey string to contain that same hash.
        awaitValue { prefs.getString("generalApiResponseKey", null)?.takeIf { hashes.siteConfigApiHash!! in it } }
        scopes.forEach { it.cancel() }

        server.stop()
        // The start-up reply of the token bridge is held back, so the kept hashes are the general result; the login hash is not kept.
        val next = testSequencer(context, scopes, prefs, token = { awaitCancellation() })
        // The general result is read at once, without awaitValue, so it must already be present
        // from the preferences when the sequencer is built; the expected value repeats the first
        // result's four hashes with null in the last place.
        assertEquals(HelloResult.Success(hashes.deployHash, hashes.navigationMenuApiHash, hashes.userMenuApiHash, hashes.siteConfigApiHash, null), next.generalApiResponse.value)
    }

    @Test
    fun replyForAnotherCommandIsAnApiCommandError() {
        AppConfig(server.baseUrl() + "/north")
        val prefs = context.getSharedPreferences("command", Context.MODE_PRIVATE)
        val seq = sequencer(prefs, PreferenceStore { prefs })
        // A real menus reply is fetched with the sequencer's own client, to be fed to sendRequest.
        val menus = runBlocking { seq.apiClient.send(server.baseUrl() + "/north/tordelor/menus.json", emptyMap()) }!!.responseJson!!

        // The command mismatch must come back as a HelloResult.Error with the UNEXPECTED_COMMAND
        // code and the ApiCommandException as its cause, with no endpoint data.
        val result = seq.sendRequest(menus, ResponseMapper(3))

        val error = (result.generalApiResponse as HelloResult.Error).tordelorError
        assertEquals(ExceptionMapper.UNEXPECTED_COMMAND, error.code)
        assertTrue(error.cause is ApiCommandException)
        assertNull(result.endpointDataResponse)
    }

    @Test
    fun aLogInLinkOpenedFromOutsideIsAskedAsTheApi() {
        AppConfig(server.baseUrl() + "/north")
        val prefs = context.getSharedPreferences("outside", Context.MODE_PRIVATE)
        val seq = sequencer(prefs, PreferenceStore { prefs })
        // ModuleActivity adds _kgourl_type=internal to a view intent's link; the login API request must not keep it.
        val link = server.baseUrl() + "/north/login/?_kgologin_action=login&_kgourl_type=internal"

        // Sent with KgoUrl.TYPE set to api; the reply is then read as JSON carrying an error
        // field.
        val reply = runBlocking { seq.apiClient.send(link, mapOf(KgoUrl.TYPE to listOf("api"))) }!!.responseJson!!

        // The login API's answer (no session here), not the log-in page.
        assertEquals("not signed in", json.JsonUtils.parse(reply).get("error").asText())
    }

    @Test
    fun noNetworkShowsTheNotConnectedDialog() {
        AppConfig(server.baseUrl() + "/north")
        // Stopped before the sequencer exists, so its first hello finds no connection.
        server.stop()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            // An AppCompat theme is set before setup, because an AppCompat AlertDialog cannot be
            // built without one.
            it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        }.setup().get()
        val prefs = context.getSharedPreferences("offline", Context.MODE_PRIVATE)
        // This handler's activity lambda returns the activity, so the error dialog has a window to
        // show in.
        val seq = sequencer(prefs, PreferenceStore { prefs }, errors = ContentRequestErrorHandler(ResourceProvider(context.resources)) { activity })

        // getLatestDialog gives the last dialog shown; the wait ends once that dialog is an
        // AlertDialog.
        val dialog = awaitValue { ShadowDialog.getLatestDialog() as? AlertDialog }

        assertEquals(context.getString(R.string.error_not_connected_detail), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The failed hello leaves no site set.
        assertNull(seq.siteUpdates.value)
    }

    @Test
    fun locationRequiredErrorRetriesHelloWithAFreshLocation() {
        // Without a site the stand-in needs the device's location to pick the nearest one.
        AppConfig(server.baseUrl())
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = context.getSystemService(LocationManager::class.java)!!
        val prefs = context.getSharedPreferences("location", Context.MODE_PRIVATE)
        val seq = sequencer(prefs, PreferenceStore { prefs })
        val southCampus = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 47.52
            longitude = -122.29
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }

        val hello = awaitValue {
            // The fix is simulated on every poll, so it still arrives if the sequencer's location
            // request comes only after the location-required reply.
            locationManager.allProviders.forEach { shadowOf(locationManager).simulateLocation(it, southCampus) }
            seq.siteUpdates.value
        }

        // The location near the south campus leads to the south site's root.
        assertEquals(server.baseUrl() + "/south", hello.baseUrl)
    }

    /**
     * Builds the sequencer with an explicit PreferenceStore; by default the error handler's
     * activity lambda suspends until cancelled.
     */
    private fun sequencer(
        prefs: android.content.SharedPreferences,
        settings: PreferenceStore,
        errors: ContentRequestErrorHandler = ContentRequestErrorHandler(ResourceProvider(context.resources)) { awaitCancellation() },
    ): ApiSequencer = testSequencer(context, scopes, prefs, settings, errors)
}
