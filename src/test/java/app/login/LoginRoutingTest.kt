package app.login

import activity.ActivityLifecycleMonitor
import activity.ActivityResult
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.api.LoginApiResponse
import app.content.Tab
import auth.AuthPreferences
import com.pyxismobile.iUSF2.ui.activity.R
import handler.ChainedContentRequestHandler
import java.net.HttpURLConnection
import java.net.URL
import kgourl.KgoUrl
import kgourl.KgoUrlCreator
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import loginparams.LoginParamsHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import result.ContentRequestResult
import result.WaitReason
import stubs.SiteServer
import tordelor.auth.CallbackScheme
import tordelor.network.HttpRequestParams
import urlparams.UrlParams
import welbemex.tordelor.activity.TabLoginActivity

/**
 * Login URLs routed by the login handlers, against the stand-in's log-in pages: the external
 * log-in in TabLoginActivity, back through the app's callback URL to LoginActivity.
 */
@RunWith(RobolectricTestRunner::class)
// The routing rules need no app wiring (ExternalLoginTokenTest follows an outside log-in from the app's start).
@Config(application = Application::class)
class LoginRoutingTest {

    /** The screen a login link is followed from. */
    class PageActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }
    }

    private lateinit var server: SiteServer
    private val app get() = RuntimeEnvironment.getApplication()
    private val monitor = ActivityLifecycleMonitor()
    private val replies = MutableStateFlow<LoginApiResponse?>(null)
    private val results = MutableSharedFlow<ActivityResult?>(extraBufferCapacity = 8)
    private lateinit var presenter: ExternalLoginContentPresenter
    private lateinit var chain: ChainedContentRequestHandler
    private lateinit var siteRoot: String

    @Before
    fun setUp() {
        server = SiteServer.start(0)
        siteRoot = server.baseUrl() + "/north"
        AuthPreferences.init(app)
        KgoUrlCreator.init("http", server.baseUrl().removePrefix("http://"))
        app.registerActivityLifecycleCallbacks(monitor)
        presenter = ExternalLoginContentPresenter(GlobalScope, monitor, { null }, replies, results) { Unit }
        val referrer = url("$siteRoot/people/")
        // The factory's order, without the handlers that wait on the modal and biometric log-in.
        chain = ChainedContentRequestHandler(listOf(
            AppSchemeLoginContentRequestHandler(LoginParamsHandler(app)) { referrer },
            ExternalLoginKgoUrlContentRequestHandler(presenter, app, flowOf(0xFF112233.toInt())),
        ))
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun anExternalLoginRunsInATabAndItsSessionComesBackToTheApp() {
        val from = Robolectric.buildActivity(PageActivity::class.java).setup().get()
        val login = url("$siteRoot/login/?_kgologin_action=login&_kgourl_type=external#campus")

        assertEquals(ContentRequestResult.Handled.INSTANCE, chain.handleContentRequest(request(login)))
        assertTrue(presenter.loginInProgress)
        // TabLoginActivity is started for its result, with the login page and the top bar colour.
        val started = waitFor { shadowOf(from).nextStartedActivityForResult }
        assertEquals(ExternalLoginContentPresenter.LOGIN_REQUEST_CODE, started.requestCode)
        assertEquals(TabLoginActivity::class.java.name, started.intent.component!!.className)
        assertEquals(0xFF112233.toInt(), started.intent.getIntExtra(app.getString(R.string.top_navigation_bar_theme_background_color), 0))

        // No custom-tab browser on the device: the browser gets the page, which returns to the app.
        Robolectric.buildActivity(TabLoginActivity::class.java, started.intent).setup()
        val browser = started { it.action == Intent.ACTION_VIEW }
        assertEquals(Intent.ACTION_VIEW, browser.action)
        // The sign-in page keeps its own fragment, which picks its view.
        assertEquals("campus", browser.data!!.fragment)
        val page = browser.data!!.buildUpon().fragment(null).build().toString()
        assertEquals(CallbackScheme.callbackUrl, url(page).getParam("_kgologin_from_url"))

        // The user picks an account on the stand-in's sign-in page.
        val callback = redirectOf("$page&user=sam")
        assertTrue(callback, callback.startsWith(CallbackScheme.callbackUrl + "?"))

        // The callback URL is routed like any link: LoginActivity gets the session.
        assertEquals(ContentRequestResult.Handled.INSTANCE, chain.handleContentRequest(request(url(callback))))
        val toLogin = started { it.component?.className == LoginParamsHandler.LOGIN_ACTIVITY }
        assertEquals(LoginParamsHandler.LOGIN_ACTIVITY, toLogin.component!!.className)
        assertEquals("sam", toLogin.getStringExtra("user"))
        assertEquals("$siteRoot/people/", toLogin.getStringExtra(LoginParamsHandler.EXTRA_LOGIN_REFERRER))
    }

    @Test
    fun aSecondExternalLoginWaitsForTheFirst() {
        presenter.loginInProgress = true
        val login = request(url("$siteRoot/login/?_kgologin_action=login&_kgourl_type=external"))

        val result = chain.handleContentRequest(login)

        assertEquals(ContentRequestResult.Waiting(login, WaitReason.LoginInProgress.INSTANCE), result)
    }

    @Test
    fun onlyTheCallbackUrlAndLoginLinksAreTaken() {
        assertFalse(chain.canHandleContentRequest(request(url("$siteRoot/people/"))))
        // An API request is not a login page, even with the login parameter.
        assertFalse(chain.canHandleContentRequest(request(url("$siteRoot/login/?_kgologin_action=login&_kgourl_type=api"))))
        // The login page on the site's own host stays in the app's web content.
        assertFalse(chain.canHandleContentRequest(request(url("$siteRoot/login/?_kgologin_action=login&_kgourl_type=internal"))))
        assertTrue(chain.canHandleContentRequest(request(url(CallbackScheme.callbackUrl + "?session=x"))))
        assertFalse(chain.canHandleContentRequest(request(url("other" + CallbackScheme.callbackUrl + "?session=x"))))
    }

    @Test
    fun aCancelledLoginTabReturnsCancelledAfterARecreate() {
        val intent = Intent(app, TabLoginActivity::class.java).putExtra("LoginActivity", "$siteRoot/login/?_kgologin_action=login")
        val controller = Robolectric.buildActivity(TabLoginActivity::class.java, intent).setup()
        shadowOf(app).clearNextStartedActivities()
        // The user comes back from the browser without signing in, the screen having been
        // recreated meanwhile (a configuration change): it does not open the sign-in page again.
        controller.pause().stop()
        controller.recreate()
        controller.start().resume()
        assertEquals(null, shadowOf(app).nextStartedActivity)

        val tab = controller.get()
        assertTrue(tab.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tab).resultCode)
        assertTrue(shadowOf(tab).resultIntent.hasExtra("LoginActivity"))
    }

    @Test
    fun aLoginReturnsToTheReferrerUnlessItNamesItsOwnPage() {
        val own = url("$siteRoot/login/?_kgologin_action=login&_kgologin_from_url=x#top")
        assertEquals(own.url, urlutils.KgoUrlUtils.withReferrer(own, "$siteRoot/people/"))
        val plain = url("$siteRoot/login/?_kgologin_action=login#top")
        assertEquals("$siteRoot/login/?_kgologin_action=login&_kgologin_from_url=" +
            java.net.URLEncoder.encode("$siteRoot/people/", "UTF-8") + "#top",
            urlutils.KgoUrlUtils.withReferrer(plain, "$siteRoot/people/"))
    }

    @Test
    fun callbackParametersBecomeLoginParameters() {
        val params = UrlParams.toParamMap(url(CallbackScheme.callbackUrl + "?session=a%3Db&user=sam&user=pat"))
        assertEquals(mapOf("session" to "a=b", "user" to "sam"), params)
    }

    private fun url(text: String): KgoUrl = KgoUrlCreator.create(text)!!

    private fun request(kgoUrl: KgoUrl) = Tab(kgoUrl, HttpRequestParams(kgoUrl.url))

    private fun redirectOf(page: String): String {
        val connection = URL(page).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        try {
            assertEquals(302, connection.responseCode)
            return connection.getHeaderField("Location")
        } finally {
            connection.disconnect()
        }
    }

    private fun <T> waitFor(value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun started(which: (Intent) -> Boolean): Intent =
        generateSequence { shadowOf(app).nextStartedActivity }.first(which)
}
