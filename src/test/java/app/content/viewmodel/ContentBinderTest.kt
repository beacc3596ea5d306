/*
 * Binds a ContentBinding to a BrowserControlStateModel, then swaps the model's screen from a
 * splash to a tabbed view model and checks that the content frame holds only the tabbed screen's
 * frame. Coroutines run on the main dispatcher and are driven by idling Robolectric's main looper
 * after each change. Errors they throw are gathered in failures instead of being lost.
 */
package app.content.viewmodel

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.ViewModel
import databinding.ContentBinding
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.emptyFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The screen's root binder fills its content frame from the registry (the Application's Koin). */
@RunWith(RobolectricTestRunner::class)
class ContentBinderTest {

    private val failures = mutableListOf<Throwable>()
    /**
     * SupervisorJob keeps one failing child from cancelling the rest, and the handler records the
     * error so the assertion at the end can show it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main + CoroutineExceptionHandler { _, e -> failures += e })

    @After
    fun stop() {
        scope.cancel()
        // The Application started Koin for this test; stopping it lets the next test's Application
        // start it again.
        stopKoin()
    }

    private fun bind(root: BrowserControlStateModel): ContentBinding {
        val binding = ContentBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()))
        ContentBinder().bind(scope, binding, root)
        // Runs the collections the binder launched on Dispatchers.Main, so the splash is on screen
        // before the swap.
        ShadowLooper.idleMainLooper()
        return binding
    }

    @Test
    fun theTabbedContentTakesTheFrameAndShowsOnlyASelectedTab() {
        val root = BrowserControlStateModel()
        root.screenState.value = SplashViewModel()
        val binding = bind(root)

        val tabbed = TabbedContentViewModel(emptyFlow())
        root.screenState.value = tabbed
        ShadowLooper.idleMainLooper()

        assertEquals(emptyList<Throwable>(), failures)
        // There is only one child because the splash's view was replaced rather than kept beside
        // the tab frame.
        assertEquals(1, binding.contentFrame.childCount)
        val tabFrame = binding.contentFrame.getChildAt(0)
        assertTrue(tabFrame is FrameLayout)
        // No tabs yet: index 0 selects nothing, so the tab frame stays empty.
        assertEquals(null, tabbed.combinedState.value as ViewModel?)
        assertEquals(0, (tabFrame as FrameLayout).childCount)
    }
}
