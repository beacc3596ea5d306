package app.api

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import app.errors.ContentRequestErrorHandler
import app.location.LocationProvider
import app.location.LocationProviderConfig
import app.location.LocationSource
import app.login2.LoginUrl
import app.resources.ResourceProvider
import com.pyxismobile.iUSF2.ui.activity.R
import config.AppConfig
import kgourl.KgoUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.emptyFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.SiteServer
import tordelor.network.HttpRequestRunner
import tordelor.network.SiteRepository

/** The menus reply reaches the older drawer screens through AppConfig (menus endpoint and menus). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MenusAppConfigTest {

    private lateinit var context: Application
    private lateinit var server: SiteServer
    private val scopes = mutableListOf<CoroutineScope>()

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        server = SiteServer.start(0)
        AppConfig(server.baseUrl() + "/north")
    }

    @After
    fun tearDown() {
        scopes.forEach { it.cancel() }
        server.stop()
        AppConfig.serverUrl = null
        AppConfig.menusUrl = null
    }

    @Test
    fun menusReplySetsTheMenusEndpointAndTellsTheDrawerScreens() {
        val told = mutableListOf<String?>()
        val screen = object : AppConfig.MenuItemHolder {
            override fun userMenuUpdate(newData: menus.MenuData) { told += "user" }
            override fun navigationMenuUpdate(newData: menus.MenuData) { told += "navigation" }
        }
        AppConfig.menuItems.add(screen)
        try {
            sequencer(prefs("menus-appconfig"))
            awaitValue { AppConfig.menusUrl }
            awaitValue { told.takeIf { it.size == 2 } }
            assertTrue(AppConfig.menusUrl!!.contains("menus"))
            assertEquals(listOf("navigation", "user"), told)
            assertNotNull(AppConfig.getNavigationMenu())
        } finally {
            AppConfig.menuItems.remove(screen)
        }
    }

    private fun prefs(name: String): SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    private fun sequencer(prefs: SharedPreferences): ApiSequencer = testSequencer(context, scopes, prefs)
}
