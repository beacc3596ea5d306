package app.content

import android.app.Application
import app.plugin.PluginEvent
import app.plugin.PluginStatus
import app.webrequest.WebRequestBridge
import com.pyxismobile.iUSF2.ui.activity.R
import kgourl.KgoUrlCreator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NavigationRequestListenerTest {

    @Test
    fun aPagePostIsKeptWithItsContentTypeAndParent() {
        val listener = NavigationRequestListener()
        val bridge = WebRequestBridge(listener)

        bridge.request("POST", "https://campus.example.edu/form", null, """{"q":"x","_kgourl_navigationparent":"https://campus.example.edu/news/"}""", false)

        val info = listener.postRequestInfo
        assertEquals("https://campus.example.edu/form", info.url)
        assertEquals("application/x-www-form-urlencoded", info.contentType)
        assertEquals("https://campus.example.edu/news/", listener.navigationParentUrl)
    }

    @Test
    fun aGetOnlyMarksTheNextRequestAndAScriptNavigationIsNormalised() {
        KgoUrlCreator.init("https", "campus.example.edu")
        val listener = NavigationRequestListener()
        val bridge = WebRequestBridge(listener)

        bridge.request("GET", "https://campus.example.edu/a", null, null, false)
        bridge.navigation("/news/")

        assertTrue(listener.isGet)
        assertNull(listener.postRequestInfo)
        assertEquals("https://campus.example.edu/news/", listener.navigationUrl)
    }

    @Test
    fun onlyAMissingPluginIsReported() {
        val shown = mutableListOf<Int>()
        PluginResultHandler.handlePluginResult(PluginEvent.Result(PluginStatus.Completed.INSTANCE)) { shown += it }
        PluginResultHandler.handlePluginResult(PluginEvent.Result(PluginStatus.NotFound.INSTANCE)) { shown += it }
        assertEquals(listOf(R.string.plugin_not_found_message), shown)
    }
}
