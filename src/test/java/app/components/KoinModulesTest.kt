package app.components

import android.app.Application
import org.robolectric.RuntimeEnvironment
import app.resources.ResourceProvider
import app.viewbinding.ViewModelRegistry
import com.pyxismobile.iUSF2.ui.activity.R
import components.FactoryComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import viewbinding.ContentViewBinding
import viewmodel.ViewModelDriver

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KoinModulesTest {

    @After
    fun stop() {
        stopKoin()
    }

    @Test
    fun configListResolvesTheDefaultAndSecondaryDefinitions() {
        val app = RuntimeEnvironment.getApplication()
        // An earlier test's TordelorApplication may have started the process's Koin.
        stopKoin()
        val koin = startKoin {
            androidContext(app)
            modules(ComponentDefaults.configList)
        }.koin

        // ResourceProvider is built on the Android context given to Koin.
        assertEquals(app.getString(R.string.app_name), koin.get<ResourceProvider>().getString(R.string.app_name))
        // The default module's definitions are singletons; the driver is the content binding.
        assertSame(koin.get<ViewModelRegistry>(), koin.get<ViewModelRegistry>())
        val driver = koin.get<ViewModelDriver>()
        assertTrue(driver is ContentViewBinding)
        assertSame(driver, koin.get<ViewModelDriver>())
        // The secondary module (ResponseMapper's Koin kind) is a factory: a new one each time.
        assertNotSame(koin.get<FactoryComponent>(), koin.get<FactoryComponent>())
    }
}
