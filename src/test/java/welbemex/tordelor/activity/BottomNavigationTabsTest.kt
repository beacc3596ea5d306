package welbemex.tordelor.activity

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import app.content.PipelineState
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import app.content.viewmodel.SplashViewModel
import app.content.viewmodel.TabbedContentViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pyxismobile.iUSF2.ui.activity.R
import config.AppConfig
import kgourl.KgoUrlCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.SiteServer
import toolbar.ToolbarViewModel
import welbemex.tordelor.application.TordelorApplication

/**
 * Issue 7: the hello's tabs, from the app's start, in the bottom navigation bar, each showing its
 * page from the site in a web view.
 */
@RunWith(RobolectricTestRunner::class)
class BottomNavigationTabsTest {

    private lateinit var server: SiteServer
    private val app get() = RuntimeEnvironment.getApplication() as TordelorApplication

    @Before
    fun startTheStandIn() {
        server = SiteServer.start(0)
    }

    @After
    fun stop() {
        stopKoin()
        server.stop()
    }

    // Passes alone; run in one JVM with ModuleActivityTest, whichever runs second fails (state of
    // an earlier test's app reaches the next one; not found yet).
    @Test
    fun theHellosTabsShowInTheBottomNavigation() {
        // The device is online (the app waits for a connection before it asks), and the setting
        // names a site, so the hello needs no location.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE).edit()
            .putString(TordelorApplication.SERVER_URL_KEY, server.baseUrl() + "/north").commit()

        val activity = Robolectric.buildActivity(ModuleActivity::class.java).setup().get()
        val slot = activity.findViewById<ViewGroup>(R.id.bottomNavigation)!!
        // The hello is asked on the app's own threads; the bar is bound on the main thread.
        val until = System.currentTimeMillis() + 10000
        while (slot.childCount == 0 && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }

        assertTrue(activity.component.contentViewModel().navigationState.value is TabbedContentViewModel)
        val bar = slot.getChildAt(0) as BottomNavigationView
        val titles = (0 until bar.menu.size()).map { bar.menu.getItem(it).title.toString() }
        // The stand-in's tabs, titled by their modules (stubs/site.json).
        assertEquals(listOf("Home", "News", "Events", "Messages"), titles)
        // The first tab's page shows once the stand-in has answered it.
        waitFor(15) { shownPage(activity)?.contains("Welcome") == true }
        assertTrue(shownPage(activity), shownPage(activity)!!.contains("Welcome"))

        // Choosing a tab makes its pipeline the active one.
        bar.selectedItemId = bar.menu.getItem(2).itemId
        val pipelines = activity.component.dependencies.getContentNavigator().pipelineState
        val switched = System.currentTimeMillis() + 5000
        while ((pipelines.value as PipelineState).activePipelineIndex != 2 && System.currentTimeMillis() < switched) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertEquals(2, (pipelines.value as PipelineState).activePipelineIndex)
        // Its page, fetched from the stand-in, replaces the first tab's.
        waitFor(10) { shownPage(activity)?.contains("Concert on Friday") == true }
        assertTrue(shownPage(activity), shownPage(activity)!!.contains("Concert on Friday"))
    }

    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }

    private fun shownPage(activity: ModuleActivity): String? =
        findWebView(activity.findViewById<View>(R.id.contentFrame)!!)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }

    private fun waitFor(seconds: Int, done: () -> Boolean) {
        val until = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }
}
