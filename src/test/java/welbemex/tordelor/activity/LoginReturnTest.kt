package welbemex.tordelor.activity

import android.content.Intent
import android.net.Uri
import android.webkit.CookieManager
import app.content.PipelineState
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tordelor.auth.CallbackScheme

/**
 * Issue 11 job 2: a log-in outside the app comes back on the app's callback; LoginActivity keeps
 * the session it carries and opens the app again, whose requests then go out signed in, on the
 * page that the log-in names as asked from (as a kept biometric log-in's does).
 */
@RunWith(RobolectricTestRunner::class)
class LoginReturnTest {

    @get:Rule
    val standIn = StandInServer()
    private val server get() = standIn.server

    @Test
    fun theReturnedSessionIsKeptAndTheAppOpensAgain() {
        val controller = StandInApp.launch(server)
        StandInApp.waitFor(15) { StandInApp.shownPage(controller.get())?.contains("Welcome") == true }

        // The outside browser signs in as sam and is sent back to the app's callback, which the
        // system hands to the running, single-task screen as a new intent.
        val callback = StandInApp.signInOutside(server)
        assertTrue(callback, callback.startsWith(CallbackScheme.callbackUrl))
        val people = server.baseUrl() + "/north/people/"
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(callback + "&_kgologin_from_url=" + URLEncoder.encode(people, "UTF-8"))))
        val login = StandInApp.startedLoginActivity()
        assertNotNull("LoginActivity was not started", login)

        val loginActivity = Robolectric.buildActivity(LoginActivity::class.java, login).setup().get()

        val cookie = CookieManager.getInstance().getCookie(server.baseUrl() + "/north/people/")
        assertTrue(cookie.toString(), cookie.toString().contains("tordelor_session="))
        assertEquals(ModuleActivity::class.java.name, shadowOf(loginActivity).nextStartedActivity.component!!.className)
        assertTrue(loginActivity.isFinishing)
        StandInApp.waitFor(20) { StandInApp.shownPage(controller.get())?.contains("Signed in as Sam Student") == true }
        assertTrue(StandInApp.shownPage(controller.get()).orEmpty(), StandInApp.shownPage(controller.get()).orEmpty().contains("Signed in as Sam Student"))

        // A log-in asked from the tab's own root (Home) returns to it once: no second Home above it.
        val home = server.baseUrl() + "/north/home/"
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(StandInApp.signInOutside(server) + "&_kgologin_from_url=" + URLEncoder.encode(home, "UTF-8"))))
        Robolectric.buildActivity(LoginActivity::class.java, StandInApp.startedLoginActivity()).setup()
        StandInApp.waitFor(20) { StandInApp.shownPage(controller.get())?.contains("Welcome, Sam") == true }
        val tabs = controller.get().component.dependencies.getContentNavigator().pipelineState.value as PipelineState
        assertEquals(1, tabs.pipelines[0].contentStack.stackSize.value)
    }
}
