package welbemex.tordelor.application

import activity.ActivityLifecycleMonitor
import activity.CallbackDispatcher
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import auth.AuthPreferences
import com.pyxismobile.iUSF2.ui.activity.R
import config.AppConfig
import kgourl.KgoUrlCreator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.core.KoinApplication
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import timber.log.Timber

/**
 * The process's Application: tracks the activities, starts Koin with the app's modules and points
 * KgoUrlCreator and AppConfig at the site's server, which comes from the server-URL setting.
 */
class TordelorApplication : Application() {

    /** One monitor for the whole process; the screens' dependencies read the current activity from it. */
    @JvmField
    val activityLifecycleMonitor = ActivityLifecycleMonitor()

    @JvmField
    val eventBus = EventBus()

    /** The activity in front, or null; kept in step with the monitor for code without a coroutine. */
    @JvmField
    var currentActivity: AppCompatActivity? = null

    val appContext: Context
        get() = applicationContext

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    // SharedPreferences keeps its listeners weakly, so the listener is held here.
    private val serverUrlListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == SERVER_URL_KEY) useServer(getCurrentUrl())
    }

    override fun onCreate() {
        super.onCreate()
        // The preference holders (AuthHelper.getPreferences among them) read through this context.
        AuthPreferences.init(this)
        instance = this
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())

        registerActivityLifecycleCallbacks(activityLifecycleMonitor)
        activityLifecycleMonitor.activityFlow
            .onEach { currentActivity = it }
            .launchIn(scope)

        // A process has one Koin; a second Application in the same process (as under Robolectric)
        // keeps the one already started.
        if (GlobalContext.getOrNull() == null) {
            @Suppress("UNCHECKED_CAST")
            startKoin(CallbackDispatcher(this, 4) as KoinApplication.() -> Unit)
        }

        useServer(getCurrentUrl())
        // A chosen server that is no absolute URL is not used: the app's own server is, as without one.
        if (AppConfig.serverUrl == null) useServer(getString(R.string.server_url))
        settings().registerOnSharedPreferenceChangeListener(serverUrlListener)
    }

    /** Links are made for the server's scheme and host, and the site's requests go to it. */
    private fun useServer(serverUrl: String) {
        val uri = Uri.parse(serverUrl)
        val scheme = uri.scheme
        val host = uri.encodedAuthority
        if (scheme.isNullOrEmpty() || host.isNullOrEmpty()) {
            Timber.e("Server URL setting is not an absolute URL: %s", serverUrl)
            return
        }
        KgoUrlCreator.init(scheme, host)
        AppConfig(serverUrl)
        AppConfig.reload()
    }

    /** The app-wide events, such as activity results, for whoever listens. */
    class EventBus {
        private val _events = MutableSharedFlow<Any>(extraBufferCapacity = 64)
        val events: SharedFlow<Any> = _events.asSharedFlow()

        fun dispatch(event: Any) {
            // Nobody listening is fine: an event no one waits for is dropped.
            if (!_events.tryEmit(event)) Timber.w("Event dropped: %s", event)
        }
    }

    companion object {
        const val TAG = "TordelorApplication"

        /** The preference that holds the chosen site server; without it the app's default is used. */
        const val SERVER_URL_KEY = "LastRootServer"

        @JvmStatic
        lateinit var instance: TordelorApplication

        val appContext: Context
            get() = instance.applicationContext

        private fun settings(): SharedPreferences =
            instance.getSharedPreferences(instance.packageName + "_preferences", Context.MODE_PRIVATE)

        /** The site server's URL: the chosen server, else the app's R.string.server_url. */
        @JvmStatic
        fun getCurrentUrl(): String =
            settings().getString(SERVER_URL_KEY, null) ?: instance.getString(R.string.server_url)

        @JvmStatic
        fun hasNetworkConnection(context: Context): Boolean {
            val manager = context.getSystemService(ConnectivityManager::class.java) ?: return false
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
    }
}
