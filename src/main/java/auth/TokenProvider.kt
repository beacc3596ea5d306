package auth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import app.push.PushMessageReceiver
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The push-messaging token the device registration sends. The push service (on a device, Google
 * Play services for Firebase Cloud Messaging) can't be had here; its stand-in,
 * stubs/java/stubs/PushService.java, answers the app's registration broadcast with a token, as
 * the service does. The token is kept in the preferences: it stays the installation's across
 * runs, like a real registration token.
 */
class TokenProvider(context: Context) {
    private val context = context.applicationContext
    private val preferences = this.context.getSharedPreferences("push_token", Context.MODE_PRIVATE)

    // The registration asks once per hello reply, and those may overlap: one asks the service, the
    // others wait for its answer.
    private val asking = Mutex()

    /** The installation's token; asked of the push service once, waiting until it answers. */
    suspend fun getToken(): String = asking.withLock { storedToken() ?: askService() }

    private fun storedToken(): String? = preferences.getString(KEY, null)

    private suspend fun askService(): String {
        val answer = CompletableDeferred<String>()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                intent.getStringExtra(PushMessageReceiver.EXTRA_TOKEN)?.let { answer.complete(it) }
            }
        }
        ContextCompat.registerReceiver(context, receiver, IntentFilter(PushMessageReceiver.ACTION_REGISTRATION), ContextCompat.RECEIVER_EXPORTED)
        try {
            context.sendBroadcast(Intent(PushMessageReceiver.ACTION_REGISTER).putExtra(PushMessageReceiver.EXTRA_APP, context.packageName))
            val token = answer.await()
            withContext(Dispatchers.IO) { preferences.edit().putString(KEY, token).commit() }
            return token
        } finally {
            context.unregisterReceiver(receiver)
        }
    }

    private companion object {
        const val KEY = "token"
    }
}
