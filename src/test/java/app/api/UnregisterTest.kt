package app.api

import di.EntryPoints
import network.SiteChangedEvent
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.PushService
import welbemex.tordelor.activity.StandInApp
import welbemex.tordelor.activity.StandInServer

/** Issue 15 job 1: the device registers with the site, and unregisters from it when the site changes. */
@RunWith(RobolectricTestRunner::class)
class UnregisterTest {

    @get:Rule
    val standIn = StandInServer()
    private val server get() = standIn.server

    @Test
    fun aSiteChangeUnregistersTheDeviceFromTheSiteLeft() {
        // The push service gives the token that registration sends.
        PushService.install(RuntimeEnvironment.getApplication())
        StandInApp.start(server)
        StandInApp.waitFor(20) { server.registeredSites() == listOf("north") }
        assertEquals(listOf("north"), server.registeredSites())

        // The site changes as the app switch changes it: a new site, and its hello asked afresh.
        val site = EntryPoints.instance.get(RuntimeEnvironment.getApplication()).getSiteState()
        site.siteRepository.states.tryEmit(SiteChangedEvent(server.baseUrl() + "/north", server.baseUrl() + "/south"))
        site.generalApiResponse.value = null

        StandInApp.waitFor(20) { server.registeredSites() == listOf("south") }
        assertEquals(listOf("south"), server.registeredSites())
    }
}
