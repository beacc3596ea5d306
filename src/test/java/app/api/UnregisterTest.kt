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
import java.util.concurrent.CountDownLatch

/**
 * Issue 15 job 1: the device registers with the site, and unregisters from it when the site changes, also when that
 * site's registration is answered after the change.
 */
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
        fun change(left: String, to: String) {
            site.siteRepository.states.tryEmit(SiteChangedEvent(server.baseUrl() + "/" + left, server.baseUrl() + "/" + to))
            site.generalApiResponse.value = null
            StandInApp.waitFor(20) { site.siteUpdates.value?.baseUrl?.endsWith("/$to") == true }
        }
        // Requests for [path] held until the latch is counted down; the list gets the paths held.
        fun hold(path: String) = CountDownLatch(1).let { it to StandInApp.holdRequests(server, mapOf(path to it)) }
        // The server, left a while, has the device registered with [name] alone.
        fun registeredOnlyWith(name: String) {
            StandInApp.waitFor(20) { server.registeredSites() == listOf(name) }
            StandInApp.waitFor(3) { false }
            assertEquals(listOf(name), server.registeredSites())
        }
        change("north", "south")
        StandInApp.waitFor(20) { server.registeredSites() == listOf("south") }
        assertEquals(listOf("south"), server.registeredSites())

        // North again, slow, and south before it is in; north's own unregister that follows its registration is slow too, and
        // the user is back on north before it is in: the device is registered with north again, the site in use.
        val (register, registering) = hold("/north/tordelor/register.json")
        change("south", "north")
        StandInApp.waitFor(20) { registering.isNotEmpty() }
        change("north", "south")
        StandInApp.waitFor(2) { false }
        val (unregister, unregistering) = hold("/north/tordelor/unregister.json")
        register.countDown()
        StandInApp.waitFor(20) { unregistering.isNotEmpty() }
        change("south", "north")
        val (again, registeringAgain) = hold("/north/tordelor/register.json")
        unregister.countDown()
        StandInApp.waitFor(20) { registeringAgain.isNotEmpty() }
        assertEquals(listOf("/north/tordelor/register.json"), registeringAgain)

        // That registration is slow as well, and the user goes to south before it is in: it is followed by north's unregister too.
        change("north", "south")
        StandInApp.waitFor(2) { false }
        again.countDown()
        registeredOnlyWith("south")
    }
}
