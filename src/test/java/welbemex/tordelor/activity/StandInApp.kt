package welbemex.tordelor.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.modal.ContentDialogFragment
import auth.AuthPreferences
import di.EntryPoints
import android.widget.TextView
import com.pyxismobile.iUSF2.ui.activity.R
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import stubs.SiteServer
import tordelor.auth.CallbackScheme
import welbemex.tordelor.application.TordelorApplication

/** The toolbar menu's item with [title], if it has one. */
internal fun android.view.Menu.findItemTitled(title: String): android.view.MenuItem? =
    (0 until size()).map { getItem(it) }.firstOrNull { it.title?.toString() == title }

/** The app started from its launcher activity on the server stand-in, and what its tab shows. */
internal object StandInApp {

    fun start(server: SiteServer, intent: Intent? = null, site: String = "north", online: Boolean = true, saved: Bundle? = null): ModuleActivity =
        launch(server, intent, site, online, saved).get()

    /** As [start], with the activity's controller, to move it to the background and back. */
    fun launch(server: SiteServer, intent: Intent? = null, site: String = "north", online: Boolean = true, saved: Bundle? = null): ActivityController<ModuleActivity> {
        val app = pointAt(server, site, online)
        // Robolectric does not create the manifest's providers; Picasso takes its context from its own.
        Robolectric.setupContentProvider(PicassoProvider::class.java, app.packageName + ".com.squareup.picasso")
        val controller = Robolectric.buildActivity(ModuleActivity::class.java, intent)
        return if (saved == null) controller.setup() else controller.setup(saved)
    }

    /**
     * The device is online (the app waits for a connection before it asks), and the server setting
     * names a site of the stand-in, so the hello needs no location.
     */
    fun pointAt(server: SiteServer, site: String = "north", online: Boolean = true): TordelorApplication {
        val app = RuntimeEnvironment.getApplication() as TordelorApplication
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance()
        if (online) shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE).edit()
            .putString(TordelorApplication.SERVER_URL_KEY, server.baseUrl() + "/" + site).commit()
        return app
    }

    /** Every text a view shows, its children's included. */
    fun texts(view: View): List<String> = textViews(view).map { it.text.toString() }

    /** The text views in [view], in drawing order. */
    fun textViews(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Whether the notice on screen (a snackbar) has come to rest above the tab bar, clear of it. */
    fun noticeAboveTabBar(view: View): Boolean {
        val bar = view.findViewById<View>(R.id.bottom_navigation) ?: return false
        fun notice(v: View): View? = v.takeIf { it is com.google.android.material.snackbar.Snackbar.SnackbarLayout }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { notice(g.getChildAt(it)) } }
        val shown = notice(view) ?: return false
        val at = IntArray(2).also { shown.getLocationInWindow(it) }
        return at[1] + shown.height <= IntArray(2).also { bar.getLocationInWindow(it) }[1]
    }

    /**
     * The app's process ends and the app starts again from its launcher: what only memory held (the
     * object graph, Koin, the session fields) is gone; the preference files and the cookies stay.
     * With [saved], the system restores the screen from the state it saved; [beforeScreen] runs in the new process
     * before the screen starts.
     */
    fun restart(server: SiteServer, intent: Intent? = null, saved: Bundle? = null, site: String = "north", beforeScreen: () -> Unit = {}): ModuleActivity {
        stopKoin()
        EntryPoints.instance.dependencies = null
        AuthPreferences.cookie = null
        AuthPreferences.userId = null
        AuthPreferences.accountId = null
        AuthPreferences.sessionId = null
        (RuntimeEnvironment.getApplication() as TordelorApplication).onCreate()
        beforeScreen()
        return start(server, intent, site, saved = saved)
    }

    /** Settings opened over the tabs' [screen] (by [intent], as a link starts it), [step] done there, then closed again. */
    fun inSettings(screen: ActivityController<ModuleActivity>, intent: Intent? = null, step: (SettingsActivity) -> Unit) {
        screen.pause()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup()
        screen.stop()
        step(settings.get())
        settings.pause()
        screen.restart().resume()
        settings.stop().destroy()
    }

    /**
     * The user leaves [screen] for the system's settings and makes [change] there (a font or display size); back in the
     * app, the system tells the app (which Robolectric leaves to the test) and recreates the screen, which is returned.
     */
    fun systemChange(screen: ActivityController<ModuleActivity>, change: () -> Unit): ModuleActivity {
        screen.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        change()
        val changed = RuntimeEnvironment.getApplication().resources.configuration
        RuntimeEnvironment.getApplication().onConfigurationChanged(changed)
        return screen.configurationChange(changed).restart().resume().get()
    }

    /** [server] saved in Settings, opened over the tabs' [screen] and closed again, as the user does. */
    fun saveServer(screen: ActivityController<ModuleActivity>, server: String) = inSettings(screen) {
        it.findViewById<android.widget.EditText>(R.id.settings_server_url)!!.setText(server)
        it.findViewById<View>(R.id.settings_save)!!.performClick()
    }

    /**
     * Settings, opened over [screen], saves another stand-in's unknown site, whose hello fails; once its error screen has
     * opened, [step] runs over the old server's tabs. The addresses opened outside (views) since the save.
     */
    fun viewsAfterAFailedChange(screen: ActivityController<ModuleActivity>, step: () -> Unit): List<String?> {
        val other = SiteServer.start(0)
        try {
            saveServer(screen, other.baseUrl() + "/nosuch")
            val started = mutableListOf<Intent>()
            fun started(what: (Intent) -> Boolean): Boolean {
                started += generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
                return started.any(what)
            }
            waitFor(20) { started { it.component?.className == ErrorActivity::class.java.name } }
            org.junit.Assert.assertTrue(started { it.component?.className == ErrorActivity::class.java.name })
            step()
            waitFor(5) { started { it.action == Intent.ACTION_VIEW } }
            return started.filter { it.action == Intent.ACTION_VIEW }.map { it.dataString }
        } finally {
            other.stop()
        }
    }

    /** [server] answers each hello only when the latch is let go (or after 20 s). */
    fun holdHello(server: SiteServer): java.util.concurrent.CountDownLatch {
        val held = java.util.concurrent.CountDownLatch(1)
        intercept(server) { exchange ->
            if (exchange.requestURI.path.endsWith("/tordelor/hello.json")) held.await(20, java.util.concurrent.TimeUnit.SECONDS)
            true
        }
        return held
    }

    /** [server] drops the connection of each request for a path ending in one of [paths], as a site that fails it. */
    fun dropRequests(server: SiteServer, vararg paths: String) = holdRequests(server, emptyMap(), *paths)

    /**
     * [server] answers each request for a path ending in a key of [held] once its latch is let go (or after 20 s), and drops
     * those for [dropped]; the held paths asked, in turn.
     */
    fun holdRequests(server: SiteServer, held: Map<String, java.util.concurrent.CountDownLatch>, vararg dropped: String): List<String> {
        val asked = java.util.Collections.synchronizedList(mutableListOf<String>())
        intercept(server) { exchange ->
            val path = exchange.requestURI.path
            held.entries.firstOrNull { path.endsWith(it.key) }?.let { asked += path; it.value.await(20, java.util.concurrent.TimeUnit.SECONDS) }
            !dropped.any { path.endsWith(it) }.also { if (it) exchange.close() }
        }
        return asked
    }

    /** Each request to [server] goes first to [before], and is answered when that gives true. */
    private fun intercept(server: SiteServer, before: (com.sun.net.httpserver.HttpExchange) -> Boolean) {
        val http = SiteServer::class.java.getDeclaredField("server").apply { isAccessible = true }.get(server) as com.sun.net.httpserver.HttpServer
        val handle = SiteServer::class.java.getDeclaredMethod("handle", com.sun.net.httpserver.HttpExchange::class.java).apply { isAccessible = true }
        http.removeContext("/")
        http.createContext("/") { exchange -> if (before(exchange)) handle.invoke(server, exchange) }
    }

    /**
     * The site's sign-in done outside the app (the browser) as [user], for the app's callback: the
     * callback URL, with the session, that the site sends the browser back to.
     */
    fun signInOutside(server: SiteServer, user: String = "sam"): String {
        val signIn = server.baseUrl() + "/north/login/?_kgologin_action=login&user=$user&_kgologin_from_url=" +
            URLEncoder.encode(CallbackScheme.callbackUrl, "UTF-8")
        val connection = URL(signIn).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        return connection.getHeaderField("Location")!!
    }

    /** A tap on Sam's sign-in link in the log-in dialog's page; waits until the dialog closes on the tab's page signed in. */
    fun signInAsSamInTheDialog(activity: ModuleActivity) {
        val signIn = Regex("href=\"([^\"]*user=sam[^\"]*)\"").find(dialogPage(activity)!!)!!.groupValues[1].replace("&amp;", "&")
        val dialogWebView = findWebView(ContentDialogFragment.getContentDialogFragment(activity)!!.view!!)!!
        shadowOf(dialogWebView).webViewClient.shouldOverrideUrlLoading(dialogWebView, click(signIn))
        waitFor(20) { ContentDialogFragment.getContentDialogFragment(activity) == null && shownPage(activity)?.contains("Welcome, Sam") == true }
    }

    /** A tap on [url] in a page, as the web view hands it to its client. */
    fun click(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /** The app works on its own threads; the screen is bound on the main thread. */
    fun waitFor(seconds: Int, done: () -> Boolean) {
        val until = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /**
     * As [waitFor], moving Robolectric's paused clock as well: Picasso hands its finished loads
     * over after a delay on that clock, so an image arrives only once the clock moves.
     */
    fun waitForImage(seconds: Int, done: () -> Boolean) = waitFor(seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        done()
    }

    /** The log-in screen the app has started by now or within [seconds], or null. */
    fun startedLoginActivity(seconds: Int = 10): Intent? {
        var login: Intent? = null
        waitFor(seconds) {
            login = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                ?.takeIf { it.component?.className == LoginActivity::class.java.name }
            login != null
        }
        return login
    }

    /** The log-in tab [screen] has started by now or within [seconds], or null. */
    fun startedTabLogin(screen: ModuleActivity, seconds: Int = 10): Intent? {
        var tab: Intent? = null
        waitFor(seconds) {
            tab = generateSequence { shadowOf(screen).nextStartedActivityForResult?.intent }
                .firstOrNull { it.component?.className == TabLoginActivity::class.java.name }
            tab != null
        }
        return tab
    }

    fun webView(activity: ModuleActivity): WebView? = findWebView(activity.findViewById<View>(R.id.contentFrame)!!)

    fun shownPage(activity: ModuleActivity): String? = webView(activity)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }

    /** The page the modal dialog shows, while it is open. */
    fun dialogPage(activity: ModuleActivity): String? =
        ContentDialogFragment.getContentDialogFragment(activity)?.view?.let { findWebView(it) }?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }

    /** The page's pull-down, as the gesture tells its listener; the refreshing layout around [webView]. */
    fun pullDown(webView: WebView): SwipeRefreshLayout {
        val swipe = webView.parent as SwipeRefreshLayout
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        return swipe
    }

    fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}

/** The server stand-in of one app-start test; after the test, the app's Koin stops with it. */
class StandInServer : ExternalResource() {
    lateinit var server: SiteServer

    override fun before() {
        server = SiteServer.start(0)
    }

    override fun after() {
        stopKoin()
        server.stop()
    }
}
