package app.content

import android.app.Application
import app.plugin.PluginEvent
import app.plugin.PluginStatus
import com.pyxismobile.iUSF2.ui.activity.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NavigationRequestListenerTest {

    @Test
    fun onlyAMissingPluginIsReported() {
        val shown = mutableListOf<Int>()
        PluginResultHandler.handlePluginResult(PluginEvent.Result(PluginStatus.Completed.INSTANCE)) { shown += it }
        PluginResultHandler.handlePluginResult(PluginEvent.Result(PluginStatus.NotFound.INSTANCE)) { shown += it }
        assertEquals(listOf(R.string.plugin_not_found_message), shown)
    }
}
