package welbemex.tordelor.activity

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import app.content.viewmodel.SplashViewModel
import com.pyxismobile.iUSF2.ui.activity.R
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.SiteServer
import welbemex.tordelor.application.TordelorApplication

/** The app starts as its users start it: the real Application, then the launcher activity. */
@RunWith(RobolectricTestRunner::class)
class ModuleActivityTest {

    private lateinit var server: SiteServer
    private val app get() = RuntimeEnvironment.getApplication() as TordelorApplication

    @Before
    fun pointTheServerSettingAtTheStandIn() {
        server = SiteServer.start(0)
        // Online, on the stand-in's north site, as its users start it.
        StandInApp.pointAt(server)
        // Robolectric does not create the manifest's providers; Picasso takes its context from its own.
        Robolectric.setupContentProvider(PicassoProvider::class.java, app.packageName + ".com.squareup.picasso")
    }

    @After
    fun stop() {
        stopKoin()
        server.stop()
    }

    @Test
    fun startsOnTheSplash() {
        // The splash shows until the hello is answered: the stand-in is gone before the screen starts.
        server.stop()
        val activity = Robolectric.buildActivity(ModuleActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()

        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        assertTrue(content is ConstraintLayout)
        assertTrue(activity.component.contentViewModel().screenState.value is SplashViewModel)
        // The splash is inflated into the screen's content frame.
        assertTrue(activity.findViewById<ViewGroup>(R.id.contentFrame)!!.childCount > 0)
        // Its busy box animates while the hello is unanswered.
        val busyBox = activity.findViewById<ViewGroup>(R.id.contentFrame)!!.findViewById<View>(R.id.splashBusyBox)!!
        assertTrue((busyBox.background as AnimationDrawable).isRunning)
        // Over the splash the status bar's icons are the light ones (the app turns the dark ones off).
        val statusBar = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        StandInApp.waitFor(5) { !statusBar.isAppearanceLightStatusBars }
        assertFalse(statusBar.isAppearanceLightStatusBars)
    }
}
