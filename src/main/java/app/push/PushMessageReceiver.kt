package app.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import java.util.concurrent.atomic.AtomicInteger
import com.pyxismobile.iUSF2.ui.activity.R
import welbemex.tordelor.activity.NotificationActivity

/**
 * Receives the site's push messages, as the push service delivers them to the app (a broadcast
 * with the message's data: title, body, url), and shows each as a notification; a tap opens
 * NotificationActivity, which opens the message's url in the app.
 */
class PushMessageReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val title = intent.getStringExtra(EXTRA_TITLE) ?: return
        val open = Intent(context, NotificationActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("url", intent.getStringExtra(EXTRA_URL))
        // One notification, and one pending intent, per message.
        val id = ids.incrementAndGet()
        val tap = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.splash_logo)
            .setContentTitle(title)
            .setContentText(intent.getStringExtra(EXTRA_BODY))
            .setContentIntent(tap)
            .setAutoCancel(true)
            .build()
        val manager = NotificationManagerCompat.from(context)
        // Without the user's permission (API 33+) the message is not shown.
        if (manager.areNotificationsEnabled()) {
            manager.notify(id, notification)
        }
    }

    companion object {
        // The broadcasts of the push service's client protocol (Google Play services' C2DM actions).
        const val ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER"
        const val ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION"
        const val ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE"
        const val EXTRA_APP = "app"
        const val EXTRA_TOKEN = "registration_id"
        const val EXTRA_TITLE = "title"
        const val EXTRA_BODY = "body"
        const val EXTRA_URL = "url"
        const val CHANNEL_ID = "messages"

        // Counted from the run's start: messages in the same millisecond get ids of their own, and a
        // new run does not take the ids of notifications still shown.
        private val ids = AtomicInteger((System.currentTimeMillis() and 0x7fffffff).toInt())

        /** Listens for push messages from the app's start, on a channel of its own. */
        @JvmStatic
        fun register(context: Context) {
            val app = context.applicationContext
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                app.getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, app.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT)
                )
            }
            ContextCompat.registerReceiver(app, PushMessageReceiver(), IntentFilter(ACTION_RECEIVE), ContextCompat.RECEIVER_EXPORTED)
        }
    }
}
