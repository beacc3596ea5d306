package app.push

import android.app.NotificationManager
import app.api.ApiSequencer
import app.modal.ContentDialogFragment
import com.pyxismobile.iUSF2.ui.activity.R
import di.EntryPoints
import java.net.URL
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.PushService
import welbemex.tordelor.activity.ModuleActivity
import welbemex.tordelor.activity.NotificationActivity
import welbemex.tordelor.activity.StandInApp
import welbemex.tordelor.activity.StandInServer

/**
 * Issue 15, push delivery: the push service's token goes to the site with the registration, and a
 * message sent to it shows as a notification that opens the app at the message's page.
 */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    @get:Rule
    val standIn = StandInServer()
    private val server get() = standIn.server

    @Test
    fun aPushMessageOpensItsPageFromItsNotification() {
        val app = RuntimeEnvironment.getApplication()
        val push = PushService.install(app)
        val controller = StandInApp.launch(server)
        val screen = controller.get()
        StandInApp.waitFor(20) { server.registeredSites() == listOf("north") }
        assertEquals(listOf("north"), server.registeredSites())
        val token = push.tokens().single()
        // The site got that token: registered again with it, the same device gets the pass key the app was given.
        val registration = (EntryPoints.instance.get(app).apiSequencerLazy.value as ApiSequencer).messagingRegistration
        StandInApp.waitFor(10) { registration.value != null }
        val again = URL(server.baseUrl() + "/tordelor/register.json?_siteId=north&applicationId=" + app.packageName + "&apiToken=" + URLEncoder.encode(token, "UTF-8"))
            .openConnection().apply { setRequestProperty("X-Tordelor-Device", registration.value!!.deviceId) }.getInputStream().reader().readText()
        assertTrue(again, again.contains("\"pass_key\":\"" + registration.value!!.passKey + "\""))

        val page = server.baseUrl() + "/north/news/library"
        assertTrue(push.send(token, "Library", "Open until midnight", page))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        StandInApp.waitFor(10) { notifications.allNotifications.isNotEmpty() }
        val notification = notifications.allNotifications.single()
        assertEquals("Library", shadowOf(notification).contentTitle)
        assertEquals("Open until midnight", shadowOf(notification).contentText)
        // It shows the app's logo in the status bar.
        assertEquals(R.drawable.splash_logo, notification.smallIcon.resId)

        // A tap opens NotificationActivity, which opens the app at the page.
        val tap = shadowOf(notification.contentIntent).savedIntent
        val opened = Robolectric.buildActivity(NotificationActivity::class.java, tap).setup().get()
        val started = shadowOf(opened).nextStartedActivity
        assertEquals(ModuleActivity::class.java.name, started.component!!.className)
        assertEquals(page, started.getStringExtra("url"))
        // The app, handed that intent, opens the page from its "url" extra.
        screen.handleIntent(started)
        StandInApp.waitFor(15) { StandInApp.shownPage(screen)?.contains("stays open until midnight") == true }
        assertTrue(StandInApp.shownPage(screen), StandInApp.shownPage(screen)!!.contains("stays open until midnight"))
        // The screen is in front again (the system resumes it after the notice's screen). The modal opens over that page
        // (a log-in in the app's own browser); the same notice tapped again closes it: the page asked from outside is in
        // front, not left under the modal.
        controller.pause().resume()
        val webView = StandInApp.webView(screen)!!
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, StandInApp.click(server.baseUrl() + "/north/login/?_kgologin_action=login&_kgourl_nativebrowser=internal"))
        StandInApp.waitFor(20) { StandInApp.dialogPage(screen)?.contains("Sign in") == true }
        assertTrue(StandInApp.dialogPage(screen).orEmpty().contains("Sign in"))
        controller.pause()
        controller.newIntent(shadowOf(Robolectric.buildActivity(NotificationActivity::class.java, tap).setup().get()).nextStartedActivity)
        controller.resume()
        StandInApp.waitFor(10) { ContentDialogFragment.getContentDialogFragment(screen) == null }
        assertNull(ContentDialogFragment.getContentDialogFragment(screen))
        assertTrue(StandInApp.shownPage(screen), StandInApp.shownPage(screen)!!.contains("stays open until midnight"))

        // Messages that come in a row (a device back online gets those that waited) show one notification each.
        val notices = (1..20).map { "Notice $it" }
        // Each has a page of its own, which its tap opens.
        notices.forEachIndexed { i, it -> push.send(token, it, "", "$page?n=$i") }
        val shown = { notifications.allNotifications.map { shadowOf(it).contentTitle.toString() }.filter { it in notices }.sorted() }
        StandInApp.waitFor(10) { shown().size == notices.size }
        assertEquals(notices.sorted(), shown())
        val taps = notifications.allNotifications.associate { shadowOf(it).contentTitle.toString() to shadowOf(it.contentIntent).savedIntent.getStringExtra("url") }
        assertEquals(notices.mapIndexed { i, it -> it to "$page?n=$i" }.toMap(), taps.filterKeys { it in notices })
    }
}
