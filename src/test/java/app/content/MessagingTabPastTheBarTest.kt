package app.content

import android.content.Intent
import android.net.Uri
import com.fasterxml.jackson.databind.node.ArrayNode
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.activity.EditedSiteServer
import welbemex.tordelor.activity.LoginActivity
import welbemex.tordelor.activity.StandInApp
import welbemex.tordelor.activity.StandInApp.click

/**
 * The fifth-tab limit under a messaging app link: the site's messaging tab is its sixth, which the
 * bar does not show, so the link stays on the tab shown.
 */
@RunWith(RobolectricTestRunner::class)
class MessagingTabPastTheBarTest {

    @get:Rule
    val standIn = EditedSiteServer { site ->
        val tabs = site.get("tabs") as ArrayNode
        val messaging = tabs.remove(3)
        tabs.addObject().put("module", "campus").put("iconType", "home")
        tabs.addObject().put("module", "people").put("iconType", "home")
        tabs.add(messaging)
    }

    @Test
    fun aMessagingLinkToTheSixthTabStaysOnTheTabShown() {
        val activity = StandInApp.start(standIn.server, Intent(Intent.ACTION_VIEW, Uri.parse("tordelor_messaging://inbox")))
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val pipelines = activity.component.dependencies.getContentNavigator().pipelineState

        val webView = StandInApp.webView(activity)!!
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, click(StandInApp.signInOutside(standIn.server)))
        Robolectric.buildActivity(LoginActivity::class.java, StandInApp.startedLoginActivity()).setup()

        // The link is handed on outside the app from the first tab, which stays shown.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        StandInApp.waitFor(20) { generateSequence { app.nextStartedActivity }.any { it.scheme == "tordelor_messaging" } }
        assertEquals(0, (pipelines.value as PipelineState).activePipelineIndex)
    }
}
