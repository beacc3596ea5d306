/*
 * Drives ErrorActivity in Robolectric under the real TordelorApplication. The tests use the screen
 * in two ways: some inspect the views it builds from its intent extras, and others call its
 * WebView client's shouldOverrideUrlLoading directly to act as link clicks. The chosen server
 * lives in the app's default SharedPreferences, and the tests check AppConfig.serverUrl and
 * SiteRepository's state against it. Koin is stopped after every test so the next test's
 * Application can start it again.
 */
package welbemex.tordelor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pyxismobile.iUSF2.ui.activity.R
import com.squareup.picasso.PicassoProvider
import config.AppConfig
import di.EntryPoints
import errors.ServerError
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import tordelor.network.SiteRepository
import welbemex.tordelor.application.TordelorApplication

/** The error screen under the real Application, with the error layout its opener passes. */
@RunWith(RobolectricTestRunner::class)
class ErrorActivityTest {

    private val app get() = RuntimeEnvironment.getApplication() as TordelorApplication
    /**
     * The name packageName + "_preferences" is the file Android's default preferences use, so this
     * reads the same store as TordelorApplication.SERVER_URL_KEY.
     */
    private val settings get() = app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE)

    @After
    fun stop() {
        stopKoin()
    }

    /**
     * Each pair becomes a string extra beside the layout resource. setup() takes the screen to
     * resumed, and idling the main looper runs its posted work before a test looks at it.
     */
    private fun open(vararg extras: Pair<String, String>): ErrorActivity {
        val intent = Intent(app, ErrorActivity::class.java).putExtra("LayoutResource", R.layout.activity_error)
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        val activity = Robolectric.buildActivity(ErrorActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    private fun ErrorActivity.page() = findViewById<WebView>(R.id.errorActivityDescriptionWebView)!!

    @Test
    fun aServerErrorOpensTheScreenWithoutTheResetLinkOnTheAppsOwnServerAndNotOverItself() {
        val starter = ErrorActivityStarter(app.activityLifecycleMonitor)
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The plain AppCompatActivity is in front, so the starter opens the error screen from it.
        // The title arrives as error_title, and no error_html extra is sent, so there is no reset
        // link.
        runBlocking { starter.open(ServerError(1, "Unknown site", "No site")) }
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals("Unknown site", opened.getStringExtra("error_title"))
        assertFalse(opened.hasExtra("error_html"))

        // With an error screen now in front, a second server error starts nothing over it.
        val error = open("error_title" to "Unknown site")
        runBlocking { starter.open(ServerError(2, "Down", "Later")) }
        assertNull(shadowOf(error).nextStartedActivity)
    }

    @Test
    fun withoutMessageOrPageTheirViewsStayHidden() {
        val activity = open("error_title" to "Offline")

        assertEquals(View.GONE, activity.findViewById<TextView>(R.id.errorActivityDescriptionText)!!.visibility)
        assertEquals(View.GONE, activity.page().visibility)
        // The error screen has no toolbar: its drawer screen hides the action bar.
        assertFalse(activity.findViewById<View>(R.id.toolbar)!!.visibility == View.VISIBLE)
    }

    @Test
    fun theResetLinkForgetsTheChosenServerAndReloadsTheConfig() {
        settings.edit().putString(TordelorApplication.SERVER_URL_KEY, "https://campus.example.edu/").commit()
        // The committed choice shows up in AppConfig.serverUrl at once.
        assertEquals("https://campus.example.edu/", AppConfig.serverUrl)
        val activity = open("error_html" to "<a href=\"kgonative://resetserver\">Reset</a>")
        // Robolectric does not create the manifest's providers; the screen's finish asks Picasso.
        Robolectric.setupContentProvider(PicassoProvider::class.java, app.packageName + ".com.squareup.picasso")
        val client = shadowOf(activity.page()).webViewClient
        val sites = EntryPoints.instance.get(app).siteRepositoryLazy.value as SiteRepository
        // The chosen server's hello had named its site root.
        sites.preferences.edit().putString(SiteRepository.TORDELOR_URL_KEY, "https://campus.example.edu/north").commit()
        // This keeps the latest state so that the identity check below proves the reset emitted a
        // new one.
        val before = sites.states.replayCache.last()

        // Returning true means the WebView does not load the link itself; the client handles it.
        assertTrue(client.shouldOverrideUrlLoading(activity.page(), "kgonative://resetserver"))

        assertTrue(!settings.contains(TordelorApplication.SERVER_URL_KEY))
        assertEquals(app.getString(R.string.server_url), AppConfig.serverUrl)
        // The site is asked again (a site change starts its hello), now at the app's own server.
        val asked = sites.states.replayCache.last()
        assertTrue(asked !== before)
        // The new state points at the app's own server (R.string.server_url), not the chosen
        // server's site root set above.
        assertEquals(app.getString(R.string.server_url), asked.tordelorUrl)
        // The chosen server's error screen closes, so the app's own server's site, or its error, is shown.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun otherLinksAreSwallowedAndChangeNothing() {
        settings.edit().putString(TordelorApplication.SERVER_URL_KEY, "https://campus.example.edu").commit()
        val activity = open("error_html" to "<p>Down</p>")
        val client = shadowOf(activity.page()).webViewClient

        // Both an outside URL and a kgonative link other than resetserver are consumed. The checks
        // below show the stored server and AppConfig stay as they were.
        assertTrue(client.shouldOverrideUrlLoading(activity.page(), "https://elsewhere.example.com/"))
        assertTrue(client.shouldOverrideUrlLoading(activity.page(), "kgonative://viewinsettings"))

        assertEquals("https://campus.example.edu", settings.getString(TordelorApplication.SERVER_URL_KEY, null))
        assertEquals("https://campus.example.edu", AppConfig.serverUrl)
    }
}
