package app.api

import di.EntryPoints
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tordelor.network.SiteRepository
import welbemex.tordelor.activity.StandInApp
import welbemex.tordelor.activity.StandInServer

/** Issue 6 job 1: the site root that the hello reply names is kept, and the next start asks that site. */
@RunWith(RobolectricTestRunner::class)
class SiteRootTest {

    @get:Rule
    val standIn = StandInServer()
    private val server get() = standIn.server

    private fun site() = EntryPoints.instance.get(RuntimeEnvironment.getApplication()).getSiteState()

    @Test
    fun theNextStartAsksTheSiteTheHelloNamed() {
        StandInApp.start(server, site = "south")
        StandInApp.waitFor(20) { site().siteRepository.preferences.getString(SiteRepository.TORDELOR_URL_KEY, null) != null }
        assertEquals(server.baseUrl() + "/south", site().siteRepository.preferences.getString(SiteRepository.TORDELOR_URL_KEY, null))

        // The restart sets the server setting back to the north site; the kept root still wins.
        StandInApp.restart(server)
        StandInApp.waitFor(20) { site().siteUpdates.value != null }
        assertEquals(server.baseUrl() + "/south", site().siteUpdates.value?.baseUrl)
    }
}
