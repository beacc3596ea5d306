package app.api

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.pyxismobile.iUSF2.ui.activity.R
import di.EntryPoints
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tordelor.network.SiteRepository
import java.util.concurrent.CountDownLatch
import welbemex.tordelor.activity.ErrorActivity
import welbemex.tordelor.activity.SettingsActivity
import welbemex.tordelor.activity.StandInApp
import welbemex.tordelor.activity.StandInServer

/** Issue 6 job 1: the site root that the hello reply names is kept, and the next start asks that site. */
@RunWith(RobolectricTestRunner::class)
class SiteRootTest {

    @get:Rule
    val standIn = StandInServer()
    private val server get() = standIn.server

    private fun site() = EntryPoints.instance.get(RuntimeEnvironment.getApplication()).getSiteState()

    // Settings, opened by itself, saves [url] as the server.
    private fun saveInSettings(url: String) = Robolectric.buildActivity(SettingsActivity::class.java).setup().apply {
        get().findViewById<EditText>(R.id.settings_server_url)!!.setText(url)
        get().findViewById<View>(R.id.settings_save)!!.performClick()
    }.pause().stop().destroy()

    @Test
    fun theNextStartAsksTheSiteTheHelloNamed() {
        StandInApp.start(server, site = "south")
        StandInApp.waitFor(20) { site().siteRepository.preferences.getString(SiteRepository.TORDELOR_URL_KEY, null) != null }
        assertEquals(server.baseUrl() + "/south", site().siteRepository.preferences.getString(SiteRepository.TORDELOR_URL_KEY, null))

        // The restart sets the server setting back to the north site; the kept root still wins.
        StandInApp.restart(server)
        StandInApp.waitFor(20) { site().siteUpdates.value != null }
        assertEquals(server.baseUrl() + "/south", site().siteUpdates.value?.baseUrl)

        // A server saved in Settings whose hello fails (a site the stand-in does not have) stays the one asked at
        // the next starts: the hello kept from the site before is not shown at the next start, nor names its root again.
        val chosen = server.baseUrl() + "/nosuch"
        saveInSettings(chosen)
        assertNull(site().siteRepository.preferences.getString(SiteRepository.TORDELOR_URL_KEY, null))
        StandInApp.restart(server, site = "nosuch")
        var refused: Intent? = null
        StandInApp.waitFor(20) {
            refused = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
                .firstOrNull { it.component?.className == ErrorActivity::class.java.name }
            refused != null
        }
        assertEquals("No site with id nosuch", refused?.getStringExtra("error_message"))
        assertNull(site().siteUpdates.value?.baseUrl)
        // What the next start asks.
        assertEquals(chosen, site().siteRepository.getTordelorUrl())

        // North saved without a connection (its hello not answered), and at the next start its menus fail (the connection
        // lost just after its hello): the menus kept from south, the site before, are none of north's to show.
        val unanswered = StandInApp.holdRequests(server, mapOf("/north/tordelor/hello.json" to CountDownLatch(0)), "/north/tordelor/hello.json")
        saveInSettings(server.baseUrl() + "/north")
        // Until the hello's asks (each with its retry) are over.
        do { val asked = unanswered.size; StandInApp.waitFor(2) { false } } while (asked == 0 || unanswered.size != asked)
        StandInApp.dropRequests(server, "/north/tordelor/menus.json")
        StandInApp.restart(server, site = "north")
        StandInApp.waitFor(20) { site().siteUpdates.value != null }
        StandInApp.waitFor(3) { false }
        assertEquals(server.baseUrl() + "/north", site().siteUpdates.value?.baseUrl)
        assertEquals(emptyList<String>(), site().menus.value?.navigationMenuApiResponse?.menuSections.orEmpty()
            .flatMap { it.links }.mapNotNull { it.linkUrl }.filter { "/south/" in it })
    }
}
