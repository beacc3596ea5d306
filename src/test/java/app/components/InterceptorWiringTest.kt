package app.components

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tordelor.network.HttpClientManager
import tordelor.network.PageData
import tordelor.network.PageFinished
import tordelor.network.PageResponse
import tordelor.network.PageTarget

/** The graph's start connects the app client's background refreshes to the interceptor channels. */
// Under the app's own Application: the graph reads its HTTP client from it.
@RunWith(RobolectricTestRunner::class)
class InterceptorWiringTest {

    @After
    fun stopTheAppsKoin() = stopKoin()

    @Test
    fun backgroundPageRefreshesReachTheInterceptorChannels() = runBlocking {
        val dependencies = EntryPointDependenciesImpl(RuntimeEnvironment.getApplication())
        val callbacks = HttpClientManager.backgroundCacheInterceptor.pageCallbacks
        assertNotNull(callbacks)

        val finished = async(start = CoroutineStart.UNDISPATCHED) { dependencies.interceptorCallbackChannel.first() }
        callbacks!!.onPageFinished(PageFinished("https://example.test/page"))
        assertEquals("https://example.test/page", withTimeout(5_000) { finished.await() }.url)

        val response = PageResponse(PageTarget("page-1"), PageData("https://example.test/a", "https://example.test/a", "<p/>", "text/html", "utf-8"))
        val responded = async(start = CoroutineStart.UNDISPATCHED) { dependencies.interceptorResponseChannel.first() }
        callbacks.onPageResponse(response)
        assertEquals(response, withTimeout(5_000) { responded.await() })
    }
}
