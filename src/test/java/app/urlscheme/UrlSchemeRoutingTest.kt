/*
 * Assembles a three-handler chain by hand: the data, KgoNative and default handlers, in that
 * order. It then checks where each scheme ends up. KgoNative's "viewinsettings" command starts
 * SettingsActivity from the activity in front, which the ActivityLifecycleMonitor reports. Any
 * other native command, and any other scheme, falls through to the default handler, which opens
 * the URL with ACTION_VIEW from the application context.
 */
package app.urlscheme

import activity.ActivityLifecycleMonitor
import android.app.Application
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.components.ServerResetter
import app.content.Tab
import handler.ChainedContentRequestHandler
import kgourl.KgoUrlCreator
import kotlinx.coroutines.GlobalScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import result.ContentRequestResult
import tordelor.network.HttpRequestParams
import welbemex.tordelor.activity.SettingsActivity
import welbemex.tordelor.activity.StandInApp

@RunWith(RobolectricTestRunner::class)
// The handlers under test need no app wiring, so a plain Application stands in.
@Config(application = Application::class)
class UrlSchemeRoutingTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val monitor = ActivityLifecycleMonitor()
    /**
     * Counts the ServerResetter callbacks the native handler may trigger.
     */
    private var resets = 0
    private lateinit var chain: ChainedContentRequestHandler

    @Before
    fun setUp() {
        KgoUrlCreator.init("http", "127.0.0.1:8080")
        // Registered before any activity is built, so the monitor can report the activity in
        // front.
        app.registerActivityLifecycleCallbacks(monitor)
        // The third argument gives the handler the monitor's suspending getActivity, which is how
        // it finds the screen to start Settings from.
        val kgoNative = KgoNativeUrlSchemeContentRequestHandler(
            GlobalScope,
            ServerResetter(app) { resets++ },
            ResultFunction(1, monitor, ActivityLifecycleMonitor::class.java, "getActivity", "getActivity(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0),
        )
        // The default handler goes last, so it receives whatever the two handlers before it leave.
        chain = ChainedContentRequestHandler(listOf(DataUrlSchemeContentRequestHandler(), kgoNative, DefaultUrlSchemeContentRequestHandler(app)))
    }

    private fun request(url: String) = Tab(KgoUrlCreator.create(url)!!, HttpRequestParams(url))

    @Test
    fun viewInSettingsOpensTheSettingsScreenFromTheActivityInFront() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        // The scheme is upper case here and the native handler still takes it, as the Settings
        // start asserted below shows.
        val result = chain.handleContentRequest(request("KGONATIVE://viewinsettings"))
        // The screen in front is found on another thread, then Settings starts on the main one.
        StandInApp.waitFor(5) { shadowOf(activity).peekNextStartedActivity() != null }

        // Handled is returned at once, even though Settings starts later on the main thread.
        assertSame(ContentRequestResult.Handled.INSTANCE, result)
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun unknownNativeCommandFallsBackToTheDefault() {
        // The native handler leaves it to the default, the chain's last handler: opened outside the app.
        assertSame(ContentRequestResult.Handled.INSTANCE, chain.handleContentRequest(request("kgonative://somethingelse")))
        assertEquals("kgonative://somethingelse", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun anyOtherSchemeOpensOutsideTheApp() {
        val result = chain.handleContentRequest(request("mailto:help@example.edu"))

        assertSame(ContentRequestResult.Handled.INSTANCE, result)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("mailto:help@example.edu", started.dataString)
        // The flag is required because the intent is started from the application context rather
        // than from an activity.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
