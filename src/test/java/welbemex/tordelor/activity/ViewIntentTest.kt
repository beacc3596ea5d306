package welbemex.tordelor.activity

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Issue 7 job 3: a view intent with a site URI opens that page in the active tab. */
@RunWith(RobolectricTestRunner::class)
class ViewIntentTest {

    @get:Rule
    val standIn = StandInServer()
    private val server get() = standIn.server

    @Test
    fun aViewIntentOpensItsPage() {
        val page = Uri.parse(server.baseUrl() + "/north/news/library")
        val activity = StandInApp.start(server, Intent(Intent.ACTION_VIEW, page))

        // The link waits for the tabs, then opens over the active tab's root page.
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("stays open until midnight") == true }
        assertTrue(StandInApp.shownPage(activity), StandInApp.shownPage(activity)!!.contains("stays open until midnight"))
    }
}
