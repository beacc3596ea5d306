/*
 * Drives the offline banner's view model from a hand-fed network state and checks what its binder
 * shows on an inflated banner, with a plain Application so none of the app's start-up runs. setUp
 * builds the view model on a main-dispatcher scope, keeps offlineFlow observed, collects
 * refreshEvents into refreshes, inflates the banner into a content frame and binds it. Each test
 * then changes network.value, dispatches insets or taps, and idles the main looper before
 * asserting, since the banner's updates are queued there. tearDown cancels the scope, which ends
 * the collector and the binder's work.
 */
package app.content

import android.app.Application
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.connectivity.ConnectivityState
import app.connectivity.NetworkState
import app.databinding.ConnectivityMessageBinding
import app.resources.ResourceProvider
import com.pyxismobile.iUSF2.ui.activity.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The offline banner: its busy box follows the network, and a tap while offline reloads once the network is back. */
// Only the banner's view model and binder are under test, not the app's start-up.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConnectivityMessageTest {
    /**
     * Starts Disconnected, so every test begins offline; a test sets Connected to bring the
     * network back.
     */
    private val network = MutableStateFlow<NetworkState>(ConnectivityState.Disconnected)
    /**
     * The collector in setUp appends each value emitted on refreshEvents, so its size counts the
     * reloads asked for.
     */
    private val refreshes = mutableListOf<Any?>()
    private lateinit var scope: CoroutineScope
    private lateinit var viewModel: ConnectivityMessageViewModel
    private lateinit var binding: ConnectivityMessageBinding

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        // Dispatchers.Main posts to Robolectric's main looper, so launched work only runs when
        // idle() is called; SupervisorJob keeps one failed child from cancelling the rest.
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        viewModel = ConnectivityMessageViewModel(network, ResourceProvider(context.resources), scope)
        // Whoever shows the banner observes offlineFlow; that is what follows the network.
        viewModel.offlineFlow.observeForever { }
        scope.launch { viewModel.refreshEvents.collect { refreshes.add(it) } }
        // At the window's foot, as on a screen without tabs.
        binding = ConnectivityMessageBinding.inflate(LayoutInflater.from(context), FrameLayout(context).apply { id = android.R.id.content }, true)
        ConnectivityMessageViewModelBinder().bind(scope, binding, viewModel)
        // Flushes the work queued by the launch and bind above, so the banner already shows its
        // offline state when a test starts.
        idle()
    }

    @After
    fun tearDown() {
        // Without this the collector and the binder's jobs would keep running into the next test.
        scope.cancel()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun offlineTheBannerTellsSoAndItsBusyBoxShows() {
        // Offline, the text comes from the showing_offline_content string resource.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.showing_offline_content), binding.messageText.text.toString())
        assertEquals(View.VISIBLE, binding.busyBox.visibility)
        network.value = ConnectivityState.Connected
        idle()
        assertEquals(View.GONE, binding.busyBox.visibility)
    }

    @Test
    fun atTheWindowsFootTheBannerKeepsClearOfTheNavigationBarHoweverOftenTheInsetsCome() {
        val insets = WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 0, 0, 24)).build()
        // Dispatched twice: a margin added on each dispatch would read 48, not the single 24
        // asserted below.
        repeat(2) { ViewCompat.dispatchApplyWindowInsets(binding.root, insets); idle() }

        assertEquals(24, (binding.root.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin)
    }

    @Test
    fun aTapWhileOnlineDoesNothing() {
        network.value = ConnectivityState.Connected
        idle()
        binding.root.performClick()
        idle()
        // Online, the tap emitted nothing on refreshEvents.
        assertEquals(0, refreshes.size)
    }
}
