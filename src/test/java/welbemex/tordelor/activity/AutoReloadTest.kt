package welbemex.tordelor.activity

import android.view.ViewGroup
import app.content.Tab
import app.modal.ContentDialogFragment
import com.fasterxml.jackson.databind.node.ObjectNode
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pyxismobile.iUSF2.ui.activity.R
import di.EntryPoints
import kgourl.ApiConfig
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tordelor.network.HttpRequestParams

/**
 * Issue 7: when the app comes back, the page shown is loaded again if it asks to be (its
 * X-Tordelor-Page-AutoRefresh header); a page that does not ask stays as it was. A modal dialog
 * open over the page stays open through the reload.
 */
@RunWith(RobolectricTestRunner::class)
class AutoReloadTest {

    @get:Rule
    val standIn = EditedSiteServer { site ->
        val news = (site.get("modules") as Iterable<*>).map { it as ObjectNode }.first { it.get("id").asText() == "news" }
        (news.get("pages").get("") as ObjectNode).put("autoRefresh", true)
    }

    @Test
    fun thePageShownReloadsWhenTheAppComesBackIfItAsksTo() {
        val screen = StandInApp.launch(standIn.server)
        val activity = screen.get()
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val home = StandInApp.webView(activity)
        screen.pause().resume()
        StandInApp.waitFor(3) { StandInApp.webView(activity) !== home }
        assertSame(home, StandInApp.webView(activity))

        val bar = activity.findViewById<ViewGroup>(R.id.bottomNavigation)!!.getChildAt(0) as BottomNavigationView
        bar.selectedItemId = bar.menu.getItem(1).itemId
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("Library opens late") == true }
        // The modal dialog, open over the tab, closes once the tab opens another page, not when it loads its own page again,
        // also when the page was shown at another address than asked (OkHttp writes the apostrophe %27, as a redirect would
        // move it) and its tab is chosen again before the modal opens.
        val reloaded = StandInApp.webView(activity)!!
        shadowOf(reloaded).webViewClient.shouldOverrideUrlLoading(reloaded, StandInApp.click(standIn.server.baseUrl() + "/north/news/?q=O'Brien"))
        StandInApp.waitFor(10) { StandInApp.webView(activity) !== reloaded && StandInApp.shownPage(activity)?.contains("Library opens late") == true }
        bar.selectedItemId = bar.menu.getItem(0).itemId
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        bar.selectedItemId = bar.menu.getItem(1).itemId
        StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("Library opens late") == true }
        val news = StandInApp.webView(activity)
        val events = standIn.server.baseUrl() + "/north/events/"
        EntryPoints.instance.get(activity.application).contentPresenter.show(Tab(ApiConfig.resolve(events)!!, HttpRequestParams(events)))
        StandInApp.waitFor(20) { StandInApp.dialogPage(activity)?.contains("Events") == true }
        screen.pause().resume()
        StandInApp.waitFor(10) { StandInApp.webView(activity) !== news && StandInApp.shownPage(activity)?.contains("Library opens late") == true }
        assertNotSame(news, StandInApp.webView(activity))
        StandInApp.waitFor(3) { ContentDialogFragment.getContentDialogFragment(activity) == null }
        assertNotNull(ContentDialogFragment.getContentDialogFragment(activity))
    }
}
