package tordelor.auth

import android.app.Activity
import android.content.Intent
import com.pyxismobile.iUSF2.ui.activity.R
import navigation.ActivityNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import welbemex.tordelor.activity.StandInApp
import welbemex.tordelor.activity.StandInApp.click
import welbemex.tordelor.activity.StandInServer

/**
 * Issue 13 job 3, from the app's start: a link naming a registered plugin opens
 * that plugin with the link's parameters; a link asking a version the plugin does not serve shows
 * plugin_not_found_message.
 */
@RunWith(RobolectricTestRunner::class)
class PluginLinkTest {
    class MapPlugin : Activity()

    @get:Rule
    val standIn = StandInServer()

    @Test
    fun aPluginLinkOpensItsPluginAndAnUnservedVersionIsNotFound() {
        val app = RuntimeEnvironment.getApplication()
        // The program that loads a plug-in registers it: the "maps" plugin, serving version 2 and up.
        PluginRegistry.register(ActivityNavigator("maps", "2", MapPlugin::class.java))
        val activity = StandInApp.start(standIn.server)
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val webView = StandInApp.webView(activity)!!
        val client = shadowOf(webView).webViewClient

        assertTrue(client.shouldOverrideUrlLoading(webView, click("https://maps/?_kgourl_type=external&_kgourl_version=2&building=7&shade=50%25&place=Hall%20A%26B&course=C%2B%2B")))
        // Activities the app started before (the notification permission request at start) are passed over.
        var started: Intent? = null
        StandInApp.waitFor(5) { started = shadowOf(activity).nextStartedActivity; started?.component?.className == MapPlugin::class.java.name }
        assertEquals(MapPlugin::class.java.name, started?.component?.className)
        assertEquals("7", started!!.getStringExtra("building"))
        assertEquals("50%", started!!.getStringExtra("shade"))
        // Values with an encoded '&' or '+' arrive whole.
        assertEquals("Hall A&B", started!!.getStringExtra("place"))
        assertEquals("C++", started!!.getStringExtra("course"))

        // Without _kgourl_version the link asks version 1, which the plugin does not serve.
        val notFound = app.getString(R.string.plugin_not_found_message)
        assertTrue(client.shouldOverrideUrlLoading(webView, click("https://maps/?_kgourl_type=external&building=7")))
        StandInApp.waitFor(5) { ShadowToast.getTextOfLatestToast() == notFound }
        assertEquals(notFound, ShadowToast.getTextOfLatestToast())
    }
}
