package app.content

import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pyxismobile.iUSF2.ui.activity.R
import kgourl.ApiConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tordelor.network.HttpRequestParams
import welbemex.tordelor.activity.LoginActivity
import welbemex.tordelor.activity.StandInApp
import welbemex.tordelor.activity.StandInApp.click
import welbemex.tordelor.activity.StandInServer

/**
 * Issue 15 job 2: a messaging app link waits for a log-in (the login API asked), the hello reply
 * and the tabs, then switches to the tab with id "messaging".
 */
@RunWith(RobolectricTestRunner::class)
class AppLinkTest {

    @get:Rule
    val standIn = StandInServer()
    private val server get() = standIn.server

    @Test
    fun aMessagingLinkOpensTheMessagingTabOnceSignedIn() {
        val controller = StandInApp.launch(server, Intent(Intent.ACTION_VIEW, Uri.parse("tordelor_messaging://inbox")))
        val activity = controller.get()
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val pipelines = activity.component.dependencies.getContentNavigator().pipelineState
        assertEquals(0, (pipelines.value as PipelineState).activePipelineIndex)

        // Signed in as sam outside the app, back on the app's callback.
        val webView = StandInApp.webView(activity)!!
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, click(StandInApp.signInOutside(server)))
        val login = StandInApp.startedLoginActivity()
        Robolectric.buildActivity(LoginActivity::class.java, login).setup()

        // The stand-in's fourth tab is the messaging module.
        StandInApp.waitFor(20) { (pipelines.value as PipelineState).activePipelineIndex == 3 }
        assertEquals(3, (pipelines.value as PipelineState).activePipelineIndex)
        // The link itself, no page, is handed on outside the app; the tab keeps its own page.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        StandInApp.waitFor(10) { generateSequence { app.nextStartedActivity }.any { it.scheme == "tordelor_messaging" } }
        assertEquals(1, (pipelines.value as PipelineState).pipelines[3].contentStack.stackSize.value)
        // Handed the link again, the tab keeps its page as it is: nothing is fetched again.
        val fetched = mutableListOf<ContentRequest>()
        val watch = CoroutineScope(Dispatchers.Main).launch { (pipelines.value as PipelineState).pipelines[3].requests.collect { fetched += it } }
        val link = "tordelor_messaging://inbox"
        activity.component.dependencies.getContentNavigator().submitRequest(3, true, Tab(ApiConfig.create(link)!!, HttpRequestParams(link)))
        StandInApp.waitFor(3) { fetched.isNotEmpty() }
        watch.cancel()
        assertEquals(emptyList<ContentRequest>(), fetched)
        // Nor is the tab left without its page: no log-in's reset of the tabs puts it back this time.
        assertEquals(1, (pipelines.value as PipelineState).pipelines[3].contentStack.stackSize.value)

        // Signed in already, a messaging link sent to the running app from another tab switches too.
        val bar = activity.findViewById<ViewGroup>(R.id.bottomNavigation)!!.getChildAt(0) as BottomNavigationView
        bar.selectedItemId = bar.menu.getItem(0).itemId
        StandInApp.waitFor(5) { (pipelines.value as PipelineState).activePipelineIndex == 0 }
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        StandInApp.waitFor(10) { (pipelines.value as PipelineState).activePipelineIndex == 3 }
        assertEquals(3, (pipelines.value as PipelineState).activePipelineIndex)
    }
}
