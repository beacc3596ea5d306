/*
 * Checks how the application wires itself at start. The server URL, taken from resources or from a
 * saved preference, feeds TordelorApplication.getCurrentUrl, KgoUrlCreator's scheme and host, and
 * AppConfig.serverUrl. A changed preference is followed while the app runs and clears the site
 * theme, and a saved value with no scheme falls back to the built-in URL. Lifecycle callbacks
 * track the activity in front and the foreground flag.
 */
package welbemex.tordelor.application

import android.content.Context
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import app.viewbinding.ViewModelRegistry
import com.pyxismobile.iUSF2.ui.activity.R
import config.AppConfig
import kgourl.KgoUrlCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class TordelorApplicationTest {

    private val app get() = RuntimeEnvironment.getApplication() as TordelorApplication
    /**
     * The packageName plus "_preferences" file is the one
     * PreferenceManager.getDefaultSharedPreferences uses.
     */
    private val settings get() = app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE)

    @After
    fun stopKoinOfThisApplication() {
        // Koin's global context outlives the Application between Robolectric tests, and starting
        // it a second time throws, so each test stops it.
        stopKoin()
    }

    @Test
    fun pointsLinksAtTheServerSettingAtStart() {
        val serverUrl = app.getString(R.string.server_url)
        assertEquals(serverUrl, TordelorApplication.getCurrentUrl())
        val server = Uri.parse(serverUrl)
        assertEquals(server.scheme, KgoUrlCreator.scheme)
        assertEquals(server.encodedAuthority, KgoUrlCreator.host)
        assertEquals(serverUrl, AppConfig.serverUrl)
        // Koin is started with the app's modules: the binders' registry is there to fetch.
        assertNotNull(GlobalContext.getOrNull()?.getOrNull<ViewModelRegistry>())
    }

    @Test
    fun followsTheServerSettingWhenItChanges() {
        // A theme is set first so that clearing it on a server change can be observed.
        AppConfig.setSiteTheme(theme.ThemeRegistry("light", 0, 0, 0))
        // commit, not apply, so the change is written before the assertions that follow.
        settings.edit().putString(TordelorApplication.SERVER_URL_KEY, "http://10.0.2.2:8123/site").commit()
        assertNull(AppConfig.getSiteTheme())
        assertEquals("10.0.2.2:8123", KgoUrlCreator.host)
        assertEquals("http://10.0.2.2:8123/site", AppConfig.serverUrl)

        // Removing the choice goes back to the app's own server.
        settings.edit().remove(TordelorApplication.SERVER_URL_KEY).commit()
        // With the key removed, the host falls back to the authority of the built-in server_url
        // resource.
        assertEquals(Uri.parse(app.getString(R.string.server_url)).encodedAuthority, KgoUrlCreator.host)
    }

    @Test
    fun startsOnTheAppsOwnServerWhenTheSavedOneIsNoAddress() {
        settings.edit().putString(TordelorApplication.SERVER_URL_KEY, "campus.example.edu").commit()
        // The next start, in a new process, with nothing set in memory.
        AppConfig.serverUrl = null
        // Stopping Koin and calling onCreate again stands for a new process reading only the saved
        // preference.
        stopKoin()
        app.onCreate()
        assertEquals(app.getString(R.string.server_url), AppConfig.serverUrl)
    }

    @Test
    fun tracksTheActivityInFront() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // Lets queued main-thread work run so the lifecycle monitor's state has settled before it
        // is checked.
        ShadowLooper.idleMainLooper()
        assertSame(controller.get(), app.currentActivity)
        assertEquals(true, app.activityLifecycleMonitor.foregroundState.value)

        // After destroy, no activity is in front and the foreground flag must read false.
        controller.pause().stop().destroy()
        ShadowLooper.idleMainLooper()
        assertNull(app.currentActivity)
        assertEquals(false, app.activityLifecycleMonitor.foregroundState.value)
    }
}
