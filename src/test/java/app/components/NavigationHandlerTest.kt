package app.components

import welbemex.tordelor.activity.StandInApp
import app.api.HelloResult
import errors.ServerError
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubs.SiteServer

/** Kind 2: a page's hash headers update the hello result the app holds. */
@RunWith(RobolectricTestRunner::class)
class NavigationHandlerTest {

    private lateinit var server: SiteServer
    private lateinit var dependencies: EntryPointDependenciesImpl
    private lateinit var held: HelloResult.Success

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port.
        server = SiteServer.start(0)
        val app = StandInApp.pointAt(server)
        dependencies = EntryPointDependenciesImpl(app)
        // No screen asks the hello here; the start sets this once its wait for a connection is over.
        dependencies.siteState.isLoading.value = true
        // The hello's result is the one held.
        held = await { dependencies.siteState.generalApiResponseState.value as? HelloResult.Success }
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
    }

    /**
     * Polls every 20 ms for up to 15 seconds and returns the first non-null value; on timeout it
     * throws, failing the test.
     */
    private fun <T : Any> await(value: () -> T?): T {
        val until = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < until) {
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun hashHeadersInAnyCaseReplaceTheirHashesAndAMissingOneKeepsTheOld() {
        NavigationHandler(dependencies, 2).invoke(
            mapOf(
                "X-TORDELOR-PAGE-NAVIGATIONMENUAPIHASH" to listOf("nav-2"),
                "x-Tordelor-Page-SiteConfigApiHash" to listOf("site-2"),
                "Content-Type" to listOf("text/html"),
            ),
        )

        val updated = dependencies.siteState.generalApiResponse.value as HelloResult.Success
        // Header names match in any case. Only the two hashes named by headers change, and
        // deployHash, userMenuApiHash and loginHash carry over. Content-Type plays no part.
        assertEquals(HelloResult.Success(held.deployHash, "nav-2", held.userMenuApiHash, "site-2", held.loginHash), updated)
    }

    @Test
    fun withoutASuccessHeldOrWithoutHashHeadersNothingChanges() {
        NavigationHandler(dependencies, 2).invoke(mapOf("Content-Type" to listOf("text/html")))
        // assertSame shows the handler left the very same object in place, not an equal copy.
        assertSame(held, dependencies.siteState.generalApiResponse.value)

        val error = HelloResult.Error(ServerError(1, "Unknown", "unknown command"))
        dependencies.siteState.generalApiResponse.value = error
        // Waiting here lets the observed state reach the error before the handler runs, so the
        // handler sees an Error rather than the earlier Success.
        await { dependencies.siteState.generalApiResponseState.value as? HelloResult.Error }
        NavigationHandler(dependencies, 2).invoke(mapOf("X-Tordelor-Page-NavigationMenuApiHash" to listOf("nav-2")))
        assertSame(error, dependencies.siteState.generalApiResponse.value)
    }
}
