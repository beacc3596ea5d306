package welbemex.tordelor.activity

import android.content.Intent
import android.net.Uri
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubs.SiteServer

/** Issue 7 job 3: a view intent with a site URI opens that page in the active tab. */
@RunWith(RobolectricTestRunner::class)
class ViewIntentTest {

    private lateinit var server: SiteServer

    @Before
    fun startTheStandIn() {
        server = SiteServer.start(0)
    }

    @After
    fun stop() {
        stopKoin()
        server.stop()
    }

    @Test
    fun aViewIntentOpensItsPage() {
        val page = Uri.parse(server.baseUrl() + "/north/news/library")
        val activity = StandInApp.start(server, Intent(Intent.ACTION_VIEW, page))

        // The link waits for the tabs, then opens over the active tab's root page.
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("stays open until midnight") == true }
        assertTrue(StandInApp.shownPage(activity), StandInApp.shownPage(activity)!!.contains("stays open until midnight"))
    }
}
