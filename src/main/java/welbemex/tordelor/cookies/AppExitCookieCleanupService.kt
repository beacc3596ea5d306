package welbemex.tordelor.cookies

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.ixnerix.ClearSessionAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Runs while the app is in use so that it hears when the user swipes the app's task away; then
 * the session cookies go, as if the browser session had ended.
 */
class AppExitCookieCleanupService : Service() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        isRunning = true
        // Not sticky: a restarted service would have no task to watch.
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        Timber.d("App task removed, clearing session cookies")
        scope.launch {
            ClearSessionAction { stopSelf() }()
        }
    }

    override fun onDestroy() {
        isRunning = false
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        @Volatile
        var isRunning: Boolean = false
            private set
    }
}
