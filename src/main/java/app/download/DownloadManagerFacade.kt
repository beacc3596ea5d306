package app.download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.URLUtil
import androidx.core.content.ContextCompat
import app.network.UserAgent
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** Hands downloads to the system's download manager and waits for them to end. */
class DownloadManagerFacade(context: Context) {
    private val context = context.applicationContext
    private val downloadManager = this.context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    /** The name the file is saved under. */
    fun fileName(url: String): String = URLUtil.guessFileName(url, null, null)

    /**
     * Starts downloading [url] with the WebView's cookies, so files behind the site's login come
     * down too; returns the download's id.
     */
    fun enqueue(url: String): Long {
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(fileName(url))
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName(url))
            .addRequestHeader("User-Agent", UserAgent.getUserAgent())
        CookieManager.getInstance().getCookie(url)?.let { request.addRequestHeader("Cookie", it) }
        return downloadManager.enqueue(request)
    }

    /** Suspends until the download [id] has ended. */
    suspend fun awaitResult(id: Long): DownloadResult {
        suspendCancellableCoroutine { continuation ->
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) == id) {
                        context.unregisterReceiver(this)
                        if (continuation.isActive) continuation.resume(Unit)
                    }
                }
            }
            ContextCompat.registerReceiver(
                context,
                receiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                ContextCompat.RECEIVER_EXPORTED,
            )
            continuation.invokeOnCancellation { context.unregisterReceiver(receiver) }
        }
        return result(id)
    }

    private fun result(id: Long): DownloadResult {
        downloadManager.query(DownloadManager.Query().setFilterById(id)).use { cursor ->
            if (cursor.moveToFirst() &&
                cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
            ) {
                val uri = downloadManager.getUriForDownloadedFile(id) ?: return DownloadResult.Failure
                return DownloadResult.Success(uri, downloadManager.getMimeTypeForDownloadedFile(id))
            }
        }
        return DownloadResult.Failure
    }
}
